/*
 * Lists devices for a babyId through "app.baby.GetRobotList", parsing each entry of the reply's
 * robots array into a RobotsElement. Primitive fields such as state, babyId and canBeUpgrade
 * default to 0 or false when an entry omits them. A missing key therefore looks the same as a sent
 * zero or false.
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

public class GetRobotList extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetRobotList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class RobotsElement {
			public String ability;
			public long babyId;
			public boolean canBeUpgrade;
			public String chatId;
			public String coverUrl;
			public String deviceId;
			public String deviceName;
			public String deviceType;
			public String functions;
			public String model;
			public int state;
			public String version;
		}
		/**
		 * Gson swaps in a new list built in reply order. This initial empty list remains only when
		 * the reply has no robots key.
		 */
		public List<RobotsElement> robots = new ArrayList<>();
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
