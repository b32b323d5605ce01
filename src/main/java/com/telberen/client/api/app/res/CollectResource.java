/*
 * Sends a description of one resource to app.res.CollectResource, and the reply carries no
 * content. build() serialises data with Gson for buildCivilApi, and createResponse() supplies the
 * matching Response.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CollectResource extends CivilApiRequest {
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
	    public String desc;
	    public long playNum;
	    /**
	     * resId and resType are strings here. Gson skips nulls by default, so String fields left
	     * unset are dropped from the JSON, while playNum and sets are always sent, as 0 if unset.
	     */
	    public String resId;
	    public String resType;
	    public String resUrl;
	    public int sets;
	    public String thumbUrl;
    }
	
	public static class ResponseData {
		public int _nouse;       //unused
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.CollectResource", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
