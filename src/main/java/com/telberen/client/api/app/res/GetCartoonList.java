/*
 * Loads a cartoon list in which each cartoon carries one nested album record. The request has no
 * real parameters, and build passes Gson's JSON of data to buildCivilApi for
 * "app.res.GetCartoonList". parseData converts the reply into ResponseData by matching JSON keys
 * to the public field names, nested classes included.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCartoonList extends CivilApiRequest {

	public static class RequestData {
		/**
		 * This is the only field, giving a body of {"_nouse":0}.
		 */
		public int _nouse = 0;
	}
	
	public static class ResponseData {
		
		public static class CartoonListElement {
			
			public static class AlbumInfo {
				
				public long albumId;
				public String albumName;
				public String desc;
				public String albumType;
				public long playNum;
				public String score;
				public int sets;
				/**
				 * Stays an empty list when the album JSON has no "tvIds" key.
				 */
				public List<Long> tvIds = new ArrayList<Long>();
				public String thumbUrl;
				public String tvYear;
				public int ts;
			}
			
			public long cartoonId;
			public String cartoonName;
			public String desc;
			public String thumbUrl;
			public String appThumbUrl;
			public int ts;
			/**
			 * Non-null when "albumInfo" is absent, but an explicit JSON null replaces it with
			 * null, so readers should check it.
			 */
			public AlbumInfo albumInfo = new AlbumInfo();
		}
		
		public List<CartoonListElement> cartoonList = new ArrayList<CartoonListElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A failed parse prints the trace and leaves data null.
				data = gson.fromJson(jsdata.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.res.GetCartoonList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
