/*
 * Requests music resources for a type and a music list id. typeId, mark, count and musicListId are
 * serialized and passed to buildCivilApi as "app.res.GetNotAddedMusicList". The reply fills a list
 * of ResourcesElement entries.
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

public class GetNotAddedMusicList extends CivilApiRequest {

	public static class RequestData {
		
        public String typeId;
        public String mark;
        /**
         * The string fields are omitted when null, but musicListId is a long and is always sent,
         * as 0 if never set.
         */
        public String count;
        /**
         * For example, typeId "3" and musicListId 12, with the rest unset, serialize to
         * {"typeId":"3","musicListId":12}.
         */
        public long musicListId;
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
		
		public List<ResourcesElement> resources = new ArrayList<ResourcesElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "resources" key gives the empty list. Malformed JSON prints a trace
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
		return buildCivilApi("app.res.GetNotAddedMusicList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
