/*
 * Lists devices for a mode and a babyId, with an optional list of strings sent under the key
 * fiter. build() serializes the request under app.device.GetDeviceList. The Response parses the
 * reply's robots array into RobotsElement entries, each holding a device's ids, state, model,
 * version and display fields.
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

public class GetDeviceList extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String mode;
		public long babyId;
		/**
		 * Starts empty, so Gson writes an empty JSON array instead of dropping the key when the
		 * caller adds nothing.
		 */
		public List<String> fiter = new ArrayList();
	}

	public static class ResponseData {
		/**
		 * Gson builds ResponseData through its no-argument constructor, so this initializer runs.
		 * A reply without robots therefore yields an empty list rather than null.
		 */
		public List<RobotsElement> robots = new ArrayList();

		public static class RobotsElement {
			public String coverUrl;
			public String deviceId;
			public int state;
			public long babyId;
			public boolean canBeUpgrade;
			public String model;
			public String chatId;
			public String version;
			public String ability;
			public String deviceType;
			public String deviceName;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetDeviceList",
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
