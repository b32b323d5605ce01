/*
 * Passes the userId in data to buildCivilApi for the "app.res.GetChatQA" call. The reply is mapped
 * onto a ResponseData that holds only the _nouse field.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetChatQA extends CivilApiRequest {

	public static class RequestData {
		
	    /**
	     * Gson omits this key from the body when it is null.
	     */
	    public String userId;
    }
	
	public static class ResponseData {
		
        /**
         * Gson ignores any other keys in the reply, so data carries nothing beyond this value,
         * which is 0 if the key is absent.
         */
        public int _nouse = 0;
        
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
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
		return buildCivilApi("app.res.GetChatQA", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
