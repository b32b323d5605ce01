/*
 * Reads a device's frame parameters, returned as one direction string. build() serializes the
 * deviceId under app.device.GetFrameParams, and the Response parses the reply.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetFrameParams extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		public String direction;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetFrameParams",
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
				// A parse failure is only printed. data then stays null while the response object
				// itself is still returned to its caller.
				this.data = gson.fromJson(jsonObject.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
