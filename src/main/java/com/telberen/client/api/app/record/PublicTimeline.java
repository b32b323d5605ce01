/*
 * Calls "app.record.PublicTimeline" with babyId, title and recordId, and parses back a pageUrl and
 * a token. Unlike the cloud-record variant, its request has no deviceId. build() serializes data,
 * then parseData maps the reply.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicTimeline extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String title;
		public long recordId;
	}

	public static class ResponseData {
		public String pageUrl;
		public String token;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// The JSON is produced at call time, so changes made to data after build() returns are not
		// included.
		return buildCivilApi("app.record.PublicTimeline", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
