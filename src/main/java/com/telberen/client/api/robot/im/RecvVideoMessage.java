/*
 * Fetches received video messages for a role from "robot.im.RecvVideoMessage", passing count and
 * ts as query values. build() serializes data with Gson into buildCivilApi, and parseData() fills
 * a list of VideoMessagesElement, each with a nested From sender.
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

public class RecvVideoMessage extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.RecvVideoMessage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int roleId; // @Require
		/**
		 * The value is sent exactly as set, and 0 when it was never assigned.
		 */
		public int count; // @Require 1-100
		public int ts; // @Require search specific ts
	}

	public static class ResponseData {
		public List<VideoMessagesElement> videoMessages = new ArrayList<VideoMessagesElement>();

		public static class VideoMessagesElement {
			public long id;
			public String cover;
			public String url;
			public int ts;
			public int readFlag;
			/**
			 * Because From is built in advance, a message whose reply has no "from" key still has
			 * a non-null from object, with all its fields null.
			 */
			public From from = new From();

			public static class From {
				public long id;
				public String icon;
				public String name;
				public String username;
				public String chatId;
			}
		}
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// On a JsonParseException the trace is printed and data keeps its earlier value,
				// which is null on a new Response.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
