/*
 * Lists a device's reminders. build() serializes the deviceId under app.device.GetReminderList.
 * The Response parses reminderList entries holding date, time, event, period and an int index.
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

public class GetReminderList extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Starts empty, so a device with no reminders or a reply without this key gives an empty
		 * list.
		 */
		public List<ReminderListElement> reminderList = new ArrayList();
		
		public static class ReminderListElement {
			public String date;
			public String time;
			public String event;
			public String period;
			/**
			 * Date, time, event and period have the same names and types as the fields
			 * CreatReminderEvent sends. The index has the name and type of the field
			 * DeleteReminderEvent sends.
			 */
			public int index;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetReminderList",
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
