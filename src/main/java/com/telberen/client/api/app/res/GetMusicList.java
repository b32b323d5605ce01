/*
 * Requests music resources. order, mark, typeId and count are serialized as JSON strings and
 * passed to buildCivilApi as "app.res.GetMusicList". The reply becomes a list of ResourcesElement
 * entries with id, type, cover, url, duration and title.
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

public class GetMusicList extends CivilApiRequest {

	public static class RequestData {
		
		/**
		 * All four fields are strings, so count = "20" is sent as "count":"20" in quotes. Any
		 * field left null is dropped from the body.
		 */
		public String order;
        public String mark;
        public String typeId;
        public String count;
    }
	
	public static class ResponseData {
		
		public static class ResourcesElement {
			
            public long id;

            public String typeId;

            public String typeName;

            public String cover;

            public String url;

            public String duration;

            public String title;
            
		}
		
		/**
		 * Within each element, fields stay null, or 0 for id, when the matching key is missing.
		 */
		public List<ResourcesElement> resources = new ArrayList<ResourcesElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "resources" key keeps the empty list. A parse failure prints the trace
				// and leaves data null.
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
		return buildCivilApi("app.res.GetMusicList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
