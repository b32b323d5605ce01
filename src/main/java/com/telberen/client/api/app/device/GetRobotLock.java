/*
 * Reads a robot's lock state as one boolean. build() serializes the request under
 * app.device.GetRobotLock, and the Response parses the reply.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRobotLock extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Sent under the key robotId, unlike the deviceId key that most requests here send.
		 */
		public String robotId;
	}

	public static class ResponseData {
		public boolean state;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetRobotLock", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(jsonObject.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
