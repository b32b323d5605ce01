/*
 * Requests a video list from "app.baby.GetVideoList", sending babyId, count and ts. Each entry of
 * the reply's videoList becomes a VideoListElement with cover, title, ts and videoId, in reply
 * order.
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

public class GetVideoList extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		/**
		 * count and ts are always sent, as 0 when unset, since Gson writes primitives regardless
		 * of their value.
		 */
		public int count;
		public int ts;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetVideoList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class VideoListElement {
			public String cover;
			public String title;
			public int ts;
			public long videoId;
		}
		/**
		 * Empty rather than null when the reply omits videoList. An explicit null in the reply
		 * still makes it null.
		 */
		public List<VideoListElement> videoList = new ArrayList<>();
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
