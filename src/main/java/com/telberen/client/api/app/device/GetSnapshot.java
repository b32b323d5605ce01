/*
 * Reads whether snapshots of a given type are enabled on a device. build() serializes type and
 * deviceId under app.device.GetSnapshot, and the Response parses a single enable flag.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetSnapshot extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String type;
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * False both when the reply says so and when the key is absent.
		 */
		public boolean enable;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetSnapshot", gson.toJson(data));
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
