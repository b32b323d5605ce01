/*
 * Builds "app.baby.DeleteBatchVideos" from babyId and the videoIds list, then parses the reply
 * with Gson into a ResponseData holding only _nouse.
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

public class DeleteBatchVideos extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		/**
		 * Starts empty rather than null, so a caller can add ids directly. If no ids are added it
		 * goes out as an empty JSON array, e.g. {"babyId":7,"videoIds":[]}.
		 */
		public List<Long> videoIds = new ArrayList<>();
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.DeleteBatchVideos", gson.toJson(data));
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
