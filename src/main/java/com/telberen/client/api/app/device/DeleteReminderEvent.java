/*
 * Asks the server to delete a reminder, given a deviceId and an index. build() passes the Gson
 * JSON of data to buildCivilApi under app.device.DeleteReminderEvent. createResponse() returns a
 * Response that parses the reply.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteReminderEvent extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
		/**
		 * A primitive int, so an index that is never assigned is sent as 0 rather than left out.
		 */
		public int index;
	}

	public static class ResponseData {
		public int _nouse;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.DeleteReminderEvent",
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
