/*
 * Reads the list of video message receivers from "robot.im.GetVideoMessageReceivers". No
 * parameters are used, so the request body is always {"_nouse":0}. The reply is parsed into
 * ReceiversElement entries, each with a role id, icon, name and username.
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

public class GetVideoMessageReceivers extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.GetVideoMessageReceivers", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * Initialized here so that an absent "receivers" key gives an empty list instead of null.
		 */
		public List<ReceiversElement> receivers = new ArrayList<ReceiversElement>(); // @Require

		public static class ReceiversElement {
			public int roleId; // @Require
			public String icon; // @Require
			public String name; // @Require
			public String username; // @Require
		}
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// Parse failures are only printed, so data stays null and the caller sees no
				// exception.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
