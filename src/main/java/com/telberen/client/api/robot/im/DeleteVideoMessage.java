/*
 * Asks "robot.im.DeleteVideoMessage" to delete video messages by id for one role. Fill in data,
 * call build() to serialize it with Gson into buildCivilApi, then parse the reply through the
 * Response from createResponse().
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

public class DeleteVideoMessage extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.DeleteVideoMessage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int roleId; // @Require
		/**
		 * The list starts empty, so if no ids are added the request carries "videoMsgIds":[]. Each
		 * Long is written as a JSON number.
		 */
		public List<Long> videoMsgIds = new ArrayList<Long>(); // @Require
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
