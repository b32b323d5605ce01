/*
 * Asks the server to create a reminder. The caller fills the public data fields, then calls
 * build(), which passes the Gson JSON of data to buildCivilApi under the method name
 * app.device.CreatReminderEvent. createResponse() supplies a Response whose parseData maps the
 * reply into ResponseData.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CreatReminderEvent extends CivilApiRequest {
	/**
	 * Serialized only when build() runs, so any field set after that call is not sent. Gson's
	 * default settings leave unset String fields out of the JSON.
	 */
	public RequestData data = new RequestData();

	public static class RequestData {
		public String date;
		public String deviceId;
		public String time;
		public String event;
		public String period;
	}

	public static class ResponseData {
		public int index;
		public int status;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.CreatReminderEvent",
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
