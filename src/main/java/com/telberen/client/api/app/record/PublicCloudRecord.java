/*
 * Calls "app.record.PublicCloudRecord" with a title for a record identified by babyId, deviceId,
 * recordId and type, and parses back a pageUrl and a token string. build() serializes the request
 * object. The Response from createResponse() receives the reply in parseData.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicCloudRecord extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String title;
		public String deviceId;
		public long recordId;
		public int type;
	}

	public static class ResponseData {
		public String pageUrl;
		/**
		 * String fields absent from the reply stay null after parsing.
		 */
		public String token;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.PublicCloudRecord", gson.toJson(data));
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
