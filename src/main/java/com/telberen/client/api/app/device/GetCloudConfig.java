/*
 * Fetches a device's cloud configuration as a boolean status plus a type string. build()
 * serializes the deviceId under app.device.GetCloudConfig, and the Response from createResponse()
 * parses the reply.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetCloudConfig extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		public boolean status;
		public String type;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetCloudConfig",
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
				// The org.json object is turned back into text because Gson parses from a string
				// or reader, not from a JSONObject.
				this.data = gson.fromJson(jsonObject.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
