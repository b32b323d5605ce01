/*
 * Reads a device's time zone as an area string and a timeZone string. build() serializes the
 * deviceId under app.device.GetTimeZone, and the Response parses the reply.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetTimeZone extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Both fields stay null when their keys are absent, so callers must check them before use.
		 */
		public String area;
		public String timeZone;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetTimeZone", gson.toJson(data));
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
