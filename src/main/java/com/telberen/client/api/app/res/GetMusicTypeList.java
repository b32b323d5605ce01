/*
 * Lists music types for a parent value. data.parent is passed to buildCivilApi for
 * "app.res.GetMusicTypeList", and the reply is decoded into TypesElement records carrying several
 * cover image URLs and their own parent string.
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

public class GetMusicTypeList extends CivilApiRequest {

	public static class RequestData {
		
		/**
		 * When parent is null, Gson drops it and the body is {}.
		 */
		public String parent;
    }
	
	public static class ResponseData {
		
		public static class TypesElement {
			
            public long id;

            public String type;

            public String typeCoverUrl;

            public String listCoverUrl;

            public String robotCoverUrl;

            public String nameImg;

            public String parent;
            
		}
		
		/**
		 * Empty rather than null when the reply has no "types" key.
		 */
		public List<TypesElement> types = new ArrayList<TypesElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// Unmatched reply keys are ignored. A JsonParseException is printed and data stays
				// null.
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
		return buildCivilApi("app.res.GetMusicTypeList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
