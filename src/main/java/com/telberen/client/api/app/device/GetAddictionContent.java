/*
 * Fetches one device's play-limit settings. build() serializes the deviceId under
 * app.device.GetAddictionContent, and the matching Response's parseData maps the reply's counts,
 * times, interval, question type and switches into ResponseData.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetAddictionContent extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Gson fills these fields by matching JSON keys to field names exactly. A key missing from
		 * the reply leaves its field at 0 or false, which looks the same as a real zero or off
		 * value.
		 */
		public int playcounts;
		public boolean onoff;
		public int playtime;
		public int playedcounts;
		public int playinterval;
		public int questiontype;
		public boolean forbidonoff;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetAddictionContent",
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
