/*
 * Lists audio categories from app.res.GetAudioCategories, taking a type string. build() serialises
 * data with Gson for buildCivilApi, and createResponse() supplies the Response that parses types
 * into TypesElement objects with an id, a type and a thumbnail.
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

public class GetAudioCategories extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsondata) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(jsondata.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
	    /**
	     * This field is left out of the JSON when null, which gives a body of {}.
	     */
	    public String type;     
    }
	
	public static class ResponseData {
		/**
		 * The list starts empty, so a reply without types gives an empty list.
		 */
		public List<TypesElement> types = new ArrayList<TypesElement>();
		public static class TypesElement {
            public long id;
            public String type;
            public String thumbUrl;
        }

    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAudioCategories", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
