/*
 * Requests "app.record.QueryVideos" with a videoId, type, count and a begin/end window, and parses
 * the reply's videos list. Unlike the other video calls here, its beginTime and endTime fields are
 * long in both request and reply, so values past the int range can be sent and read back. build()
 * serializes data, and parseData fills Response.data.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryVideos extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public long videoId;
		public String deviceId;
		public int type;
		public long beginTime;
		public long endTime;
		public int count;
	}

	public static class ResponseData {
		/**
		 * Starts empty, so a reply with no "videos" key still gives an iterable list.
		 */
		public List<VideosElement> videos = new ArrayList<>();

		public static class VideosElement {
			public long videoId;
			public String thumbUrl;
			public String channelId;
			public String deviceId;
			public long beginTime;
			public String beginTimeLocal;
			public long endTime;
			public String endTimeLocal;
			public long size;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.QueryVideos", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
