/*
 * Sends babyId, code and deviceId to "app.baby.BindRobot" as Gson JSON and parses the reply into a
 * ResponseData that holds only _nouse. Fill data before calling build, because build writes out
 * the fields as they stand at that moment. Later edits are not in the built body unless build is
 * called again.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class BindRobot extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public String code;
		public String deviceId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.BindRobot", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public int _nouse;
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
