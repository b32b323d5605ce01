/*
 * Reads a device's light color as one int. build() serializes the deviceId under
 * app.device.GetLightColor, and the Response parses the reply into ResponseData.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetLightColor extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * A reply without a color key leaves this at 0, which cannot be told apart from a real
		 * value of 0.
		 */
		public int color;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetLightColor",
				gson.toJson(data));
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
