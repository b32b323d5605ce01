/*
 * Looks up one video message by msgId through "robot.im.GetVideoMessageById". build() serializes
 * data with Gson and passes it to buildCivilApi, and parseData() maps the reply into ResponseData,
 * including the nested sender record From.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoMessageById extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.GetVideoMessageById", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public long msgId; // @Require
	}

	public static class ResponseData {
		public String cover; // @Require
		public String url; // @Require
		/**
		 * ts is read as an int, and Gson rejects a reply number too large for an int; parseData()
		 * then catches and prints that error.
		 */
		public int ts; // @Require
		public int readFlag; // @Require
		/**
		 * Built in advance so that from is not null when the reply has no "from" key, because Gson
		 * runs field initializers through the no-argument constructor.
		 */
		public From from = new From();

		public static class From {
			public long id; // @Require
			public String icon; // @Require
			public String name; // @Require
			public String username; // @Require
			public String chatId; // @Require
		}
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
