/*
 * Loads one music list for a babyId. babyId and musicListId are serialized for
 * "app.res.GetUserMusicList". The reply gives the list's id and name plus its resources as
 * ResourcesElement entries.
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

public class GetUserMusicList extends CivilApiRequest {

	public static class RequestData {
		
        public long babyId;
        /**
         * Both longs are always serialized; for example, babyId 5 and musicListId 12 give
         * {"babyId":5,"musicListId":12}.
         */
        public long musicListId;
    }
	
	public static class ResponseData {
		
		public static class ResourcesElement {
			
            public long id;

            public long typeId;

            public String typeName;

            public String cover;

            public String url;

            public String duration;

            public String title;
            
		}
		
        /**
         * Read from the top level of the reply, beside resources, and 0 when absent.
         */
        public long musicListId;

        public String musicListName;

        public List<ResourcesElement> resources = new ArrayList<ResourcesElement>();
        
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A parse error prints the trace and leaves data null. Otherwise resources is at
				// worst the empty list, unless the reply explicitly sets it to null.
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
		return buildCivilApi("app.res.GetUserMusicList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
