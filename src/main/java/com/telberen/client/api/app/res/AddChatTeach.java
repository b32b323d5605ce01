/*
 * Asks the civil API method app.res.AddChatTeach to store a question and answer for a device, and
 * reads back a chat number. build() serialises data with Gson for buildCivilApi, and the Response
 * from createResponse() parses the reply.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddChatTeach extends CivilApiRequest  {
	
    public static class Response extends CivilApiResponse {
		@SuppressWarnings("unused")
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsondata) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is only printed, and data stays null.
				this.data = gson.fromJson(jsondata.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}
		}
	}
	
    public static class RequestData {
		public String deviceId;   //设备编号
		public String question;   //问
		public String answer;   //答
    }
    
    public static class ResponseData {
		public long chatId; //对话编号
    }
      
    public RequestData data = new RequestData();
    
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.AddChatTeach", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
