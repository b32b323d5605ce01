/*
 * Builds "app.baby.DeleteVideoMessage" from a robotId string and a list of videoMsgIds, and parses
 * the reply into a ResponseData with only _nouse. Unlike DeleteBatchVideos, it identifies the
 * target by robotId rather than babyId.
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

public class DeleteVideoMessage extends CivilApiRequest {
	public static class RequestData {
		public String robotId;
		/**
		 * Created empty so ids can be appended. Gson's default settings drop a null robotId from
		 * the JSON, but this list is always written.
		 */
		public List<Long> videoMsgIds = new ArrayList<>();
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.DeleteVideoMessage", gson.toJson(data));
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
