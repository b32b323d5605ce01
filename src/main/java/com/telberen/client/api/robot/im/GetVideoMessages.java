/*
 * Fetches video messages for a role from "robot.im.GetVideoMessages", sending roleId, msgId, count
 * and ts as query values. build() turns data into JSON for buildCivilApi, and parseData() fills a
 * list of VideoMessagesElement, each with a nested From sender.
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

public class GetVideoMessages extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.GetVideoMessages", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * All four fields are primitives, so each one is sent even when it was never set, with the
		 * value 0.
		 */
		public long roleId; // @Require
		public long msgId; // @Require
		public int count; // @Require
		public long ts; // @Require search specific ts
	}

	public static class ResponseData {
		/**
		 * Empty by default, so a reply without "videoMessages" gives an empty list, not null.
		 */
		public List<VideoMessagesElement> videoMessages = new ArrayList<VideoMessagesElement>(); // @Require

		public static class VideoMessagesElement {
			public long id; // @Require
			public String cover; // @Require
			public String url; // @Require
			public long ts; // @Require
			public int readFlag; // @Require
			public From from = new From();

			public static class From {
				public long id; // @Require
				public String icon; // @Require
				public String name; // @Require
				public String username; // @Require
				public String chatId; // @Require
			}
		}
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is printed and not rethrown, and data keeps whatever value
				// it had before.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}

	}
}
