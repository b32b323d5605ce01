/*
 * Sends "app.record.PublicGrowupVideo" for one videoId of a baby and device, and reads back a
 * single pageUrl. build() turns data into JSON for buildCivilApi, and parseData fills
 * ResponseData.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicGrowupVideo extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String deviceId;
		public long videoId;
	}

	public static class ResponseData {
		public String pageUrl;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.PublicGrowupVideo", gson.toJson(data));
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
				// If Gson rejects the reply, the exception is only printed and data is left as it
				// was, null on a new Response, so a null data can mean the reply could not be
				// mapped.
				e.printStackTrace();
			}
		}
	}
}
