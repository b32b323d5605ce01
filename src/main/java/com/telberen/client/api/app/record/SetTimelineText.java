/*
 * Sends "app.record.SetTimelineText" carrying a babyId, a date string and the text for that date,
 * and parses the reply into a ResponseData holding just the int _nouse.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetTimelineText extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String date;
		/**
		 * Under Gson's default settings a null text is left out of the JSON entirely instead of
		 * being sent as null.
		 */
		public String text;
	}

	public static class ResponseData {
		public int _nouse;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.SetTimelineText", gson.toJson(data));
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
