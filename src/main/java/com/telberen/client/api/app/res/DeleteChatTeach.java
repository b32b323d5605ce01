/*
 * Sends a device id and a long chatId, the same type that AddChatTeach returns, to
 * app.res.DeleteChatTeach. build() serialises data with Gson for buildCivilApi, and
 * createResponse() supplies the Response for the empty reply.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteChatTeach extends CivilApiRequest {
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
	    public String deviceId;
        /**
         * chatId is sent as 0 when not set, because it is a primitive.
         */
        public long chatId;
    }
	
	public static class ResponseData {
		public int _nouse;
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.DeleteChatTeach", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
