/*
 * Requests the hot album list with no request parameters. The "app.res.GetHotAlbumList" reply is
 * decoded by Gson into AlbumListElement records carrying album details, a tvIds list and an
 * isCollected flag.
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

public class GetHotAlbumList extends CivilApiRequest {

	public static class RequestData {
		/**
		 * Keeps the body non-empty: {"_nouse":0}.
		 */
		public int _nouse = 0;
	}
	
	public static class ResponseData {
		
		public static class AlbumListElement {
			
            public long albumId;

            public String albumName;

            public String desc;

            public String albumType;

            public int sets;

            public long playNum;

            public String thumbUrl;

            public String tvYear;

            public String score;

            /**
             * Initialized so that an album without "tvIds" yields an empty list rather than null.
             * An explicit JSON null still sets it to null.
             */
            public List<Long> tvIds = new ArrayList<Long>();

            public int ts;

            /**
             * Gson matches the JSON key "isCollected" exactly; if the key is absent, the value is
             * false.
             */
            public boolean isCollected;

		}
		
		public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// On JsonParseException only the trace is printed, so data stays null.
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
		return buildCivilApi("app.res.GetHotAlbumList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
