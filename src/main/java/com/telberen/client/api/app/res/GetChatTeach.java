/*
 * Requests question and answer chats for a device. deviceId, mark and count are serialized to JSON
 * and passed to buildCivilApi as "app.res.GetChatTeach", and the reply becomes a list of
 * ChatsElement entries.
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

public class GetChatTeach extends CivilApiRequest {

	public static class RequestData {
		
	    public String deviceId;
        /**
         * mark and count are primitives, so they are always sent. With no value set, the body
         * holds "mark":0 and "count":0, and deviceId is dropped while null.
         */
        public long mark;
        public int count;
    }
	
	public static class ResponseData {
		
		public static class ChatsElement {
			
	        public long chatId;

	        public String question;

	        public String answer;

	        public long ts;
            
		}
		
		public List<ChatsElement> chats = new ArrayList<ChatsElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "chats" key leaves the empty list. Malformed JSON prints a trace and
				// leaves data null.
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
		return buildCivilApi("app.res.GetChatTeach", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
