/*
 * Requests "app.record.GetTimeline" and parses a per-day timeline in which each TimelinesElement
 * has a date, text, an int mark and its own list of records. The request names a start date, how
 * many days to return (count) and how many records per day (numPerDay). build() serializes the
 * request, and parseData fills the two nested lists.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetTimeline extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String date;
		public int count;
		public int numPerDay;
	}

	public static class ResponseData {
		public List<TimelinesElement> timelines = new ArrayList<>();

		/**
		 * Nested lists start as empty ArrayLists, so a day without a "records" key in the reply
		 * yields an empty list, not null.
		 */
		public static class TimelinesElement {
			public String date;
			public String text;
			public int mark;
			public List<RecordsElement> records = new ArrayList<>();

			public static class RecordsElement {
				public int type;
				public String thumbUrl;
				public String decCode;
				public long recordId;
				public int createTime;
				public int beginTime;
				public int endTime;
				public String srcUrl;
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.GetTimeline", gson.toJson(data));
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
