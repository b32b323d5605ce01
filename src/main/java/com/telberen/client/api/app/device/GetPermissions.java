/*
 * Queries a device's permissions, optionally narrowed by a type string. build() serializes
 * deviceId and type under app.device.GetPermissions. The Response parses a list of type and flag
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

public class GetPermissions extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
		/**
		 * Left out of the JSON when null, because Gson skips null fields by default, so the server
		 * receives only deviceId.
		 */
		public String type;
	}

	public static class ResponseData {
		/**
		 * Starts empty, so a reply without permissions still yields an empty list rather than
		 * null.
		 */
		public List<PermissionsElement> permissions = new ArrayList();

		public static class PermissionsElement {
			public String type;
			public boolean flag;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetPermissions",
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
