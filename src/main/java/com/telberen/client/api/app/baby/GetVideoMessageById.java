/*
 * Looks up one message by msgId through "app.baby.GetVideoMessageById". Unlike the list calls, the
 * reply's fields sit directly in ResponseData rather than under a nested key.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoMessageById extends CivilApiRequest {
	public static class RequestData {
		public long msgId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetVideoMessageById", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public String cover;
		public String from;
		/**
		 * readFlag and ts default to 0 when the reply omits them, so a 0 cannot tell an absent key
		 * from a sent zero.
		 */
		public int readFlag;
		public int ts;
		public String url;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject object) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(object.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
