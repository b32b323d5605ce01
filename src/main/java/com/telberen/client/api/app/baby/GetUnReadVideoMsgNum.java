/*
 * Sends a robotId to "app.baby.GetUnReadVideoMsgNum" and parses the single unread count. Because
 * unread is an int, a reply without the key yields 0, the same as a real count of zero. After
 * parseData, data is null only when Gson threw.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUnReadVideoMsgNum extends CivilApiRequest {
	public static class RequestData {
		/**
		 * Under Gson's defaults a null robotId is omitted, so the call is sent with the body {}.
		 */
		public String robotId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetUnReadVideoMsgNum", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public int unread;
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
