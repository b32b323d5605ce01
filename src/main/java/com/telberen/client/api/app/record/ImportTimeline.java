/*
 * Sends "app.record.ImportTimeline" with a csPath, duration, width and height, createDate and a
 * Base64 cover string, and reads back the new recordId. build() serializes the request with Gson
 * for buildCivilApi, and parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ImportTimeline extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String csPath;
		public int duration;
		public int width;
		public int height;
		public int createDate;
		public String coverBinaryBase64;
	}

	public static class ResponseData {
		/**
		 * This is a primitive long, so a reply without this key leaves recordId at 0 rather than
		 * failing.
		 */
		public long recordId;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.ImportTimeline", gson.toJson(data));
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
