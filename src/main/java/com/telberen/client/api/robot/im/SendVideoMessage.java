/*
 * Sends a video to the recipients in toList via "robot.im.SendVideoMessage", with a Base64 cover
 * and a csPath. The reply carries the video's id, url and cover, plus a messages list of
 * MessagesElement entries holding the receiver roleId and ts. build() serializes data into
 * buildCivilApi, and parseData() maps the reply onto ResponseData.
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

public class SendVideoMessage extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.SendVideoMessage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String coverBinaryBase64; // @Require
		public String csPath; // @Require
		/**
		 * Recipients are strings, and each entry is written as a JSON string; an empty list is
		 * sent as "toList":[].
		 */
		public List<String> toList = new ArrayList<String>(); // @Require
	}

	public static class ResponseData {
		public long id; // @Require _MessageType = 1
		public String url; // @Require
		public String cover; // @Require
		/**
		 * Initialized so that the list is empty rather than null when the reply has no "messages"
		 * key.
		 */
		public List<MessagesElement> messages = new ArrayList<MessagesElement>(); // @Require

		public static class MessagesElement {
			public long id; // @Require
			public long roleId; // @Require receiver's roleId
			public String cover; // @Require
			public long ts; // @Require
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
