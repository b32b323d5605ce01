/*
 * Sends one resource id to app.res.AddFavorite. build() turns data into JSON for buildCivilApi,
 * and the Response from createResponse() maps the reply into ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddFavorite extends CivilApiRequest {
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
	     * This is a primitive, so an unset id is still sent: with nothing assigned, the payload is
	     * {"resId":0}.
	     */
	    public long resId;
	}
	
	public static class ResponseData {
		/**
		 * Gson still creates an instance for an empty reply object, so a non-null data here shows
		 * that the parse succeeded.
		 */
		public int _nouse;
	}
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.AddFavorite", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
