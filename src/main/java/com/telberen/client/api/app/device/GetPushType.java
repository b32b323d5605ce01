/*
 * Reads which push types are enabled for a device. build() serializes the deviceId under
 * app.device.GetPushType. The Response parses the reply's pushTypes array into type and enable
 * pairs.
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

public class GetPushType extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Starts empty, and Gson keeps it when the reply has no pushTypes key. It becomes null
		 * only if the reply carries an explicit null or parsing fails.
		 */
		public List<PushTypesElement> pushTypes = new ArrayList<PushTypesElement>();

		public static class PushTypesElement {
			public String type;
			public boolean enable;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetPushType", gson.toJson(data));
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
