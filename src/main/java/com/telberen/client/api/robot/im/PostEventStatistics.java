/*
 * Uploads a batch of event records to "robot.im.PostEventStatistics". Callers add EventsElement
 * entries to data.events, then build() serializes the whole list with Gson and passes it to
 * buildCivilApi. The reply is parsed into an empty ResponseData.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostEventStatistics extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.PostEventStatistics", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Each element becomes one JSON object, in list order, and an empty list is sent as
		 * "events":[].
		 */
		public List<EventsElement> events = new ArrayList<EventsElement>(); // @Require

		public static class EventsElement {
			public String roleId;
			public String gender;
			public String age;
			public String type;
			public String mode;
			public String position;
			/**
			 * times and time are primitives, so they are always written, as 0 when unset; the
			 * String fields are left out when they are null.
			 */
			public int times;
			public long time; // timestamp of period for position statistics,
								// timestamp of happened for event
								// statics.(ms)
		}
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
