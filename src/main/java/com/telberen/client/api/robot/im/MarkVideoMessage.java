/*
 * Sets a new read status on a batch of video messages through "robot.im.MarkVideoMessage". build()
 * serializes data with Gson into buildCivilApi, and the reply is parsed into an empty
 * ResponseData.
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

public class MarkVideoMessage extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.MarkVideoMessage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * The list starts empty, so ids have to be added before build(); otherwise the body
		 * carries "videoMsgId":[].
		 */
		public List<Long> videoMsgId = new ArrayList<Long>(); // @Require
		public int status; // @Require the new read flag
		/**
		 * Declared as a String, so it is sent as a JSON string and is left out when null.
		 */
		public String roleId;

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
