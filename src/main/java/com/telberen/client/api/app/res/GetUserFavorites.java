/*
 * Requests user favorites. need is passed to buildCivilApi for "app.res.GetUserFavorites", and the
 * reply is decoded into FavoritesElement records with ids, type name, cover, url, duration, title
 * and ts.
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

public class GetUserFavorites extends CivilApiRequest {

	public static class RequestData {
		
		/**
		 * Omitted when null, leaving the body {}.
		 */
		public String need;
    }
	
	public static class ResponseData {
		
		public static class FavoritesElement {
			
            public long id;

            public long typeId;

            public String typeName;

            public String cover;

            public String url;

            public String duration;

            public String title;

            /**
             * Declared int, so a value beyond 2147483647 fails to decode and the whole parse falls
             * into the catch.
             */
            public int ts;

		}
		
		public List<FavoritesElement> favorites = new ArrayList<FavoritesElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "favorites" key leaves the empty list. On failure, data stays null
				// after the trace.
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
		return buildCivilApi("app.res.GetUserFavorites", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
