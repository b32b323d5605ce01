/*
 * Sends a list of receiver role ids to "robot.im.SetVideoMessageReceivers". build() serializes
 * data with Gson into buildCivilApi, and the reply is parsed into an empty ResponseData.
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

public class SetVideoMessageReceivers extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.SetVideoMessageReceivers", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Each ReceiversElement is written as an object such as {"roleId":7}, so three receivers
		 * give "receivers":[{...},{...},{...}] in list order.
		 */
		public List<ReceiversElement> receivers = new ArrayList<ReceiversElement>(); // @Require

		public static class ReceiversElement {
			public int roleId; // @Require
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
				// Parse errors are only printed, so data stays null on a new Response.
				e.printStackTrace();
			}
		}
	}
}
