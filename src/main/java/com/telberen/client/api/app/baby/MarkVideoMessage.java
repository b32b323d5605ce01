/*
 * Sends robotId, status and a list of message ids to "app.baby.MarkVideoMessage" and parses the
 * reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkVideoMessage extends CivilApiRequest {
	public static class RequestData {
		public String robotId;
		public int status;
		/**
		 * Gson uses the field name, so the JSON key is the singular videoMsgId, unlike videoMsgIds
		 * in DeleteVideoMessage. For example, with robotId null the body is
		 * {"status":1,"videoMsgId":[3,4]}.
		 */
		public List<Long> videoMsgId = new ArrayList<>();
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.MarkVideoMessage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public int _nouse;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject object) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(object.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
