/*
 * Uploads one question and answer pair, with a deviceId, to "robot.im.ImportChatTeach"; the reply
 * carries nothing of use. build() serializes data with Gson for buildCivilApi and returns that
 * call's boolean.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ImportChatTeach extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		// Any of the three strings left null is dropped from the JSON by Gson's default settings
		// rather than sent as null.
		return buildCivilApi("robot.im.ImportChatTeach", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String question; // @Require
		public String answer; // @Require
		public String deviceId; // @Require
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
