/*
 * Reads the push types a device is subscribed to. build() serializes the deviceId under
 * app.device.GetSubscribedType. The Response parses a pushTypes array of type and enable pairs.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSubscribedType extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		public List<PushTypesElement> pushTypes = new ArrayList();

		/**
		 * Has the same shape as GetPushType's element but is a separate class, so lists from the
		 * two responses cannot be assigned to each other.
		 */
		public static class PushTypesElement {
			public String type;
			public boolean enable;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetSubscribedType",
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
