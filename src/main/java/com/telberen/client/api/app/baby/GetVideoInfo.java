/*
 * Fetches one video by babyId and videoId through "app.baby.GetVideoInfo" and parses the reply's
 * nested videoInfo object, in which cover, title and url are strings and ts is an int.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoInfo extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public long videoId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetVideoInfo", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class VideoInfo {
			public String cover;
			public String title;
			/**
			 * As an int, ts holds values up to 2147483647. A larger number in the reply makes Gson
			 * throw, leaving data null.
			 */
			public int ts;
			public String url;
		}
		/**
		 * Stays a non-null VideoInfo when the reply lacks videoInfo, so its fields then read as
		 * null and 0.
		 */
		public VideoInfo videoInfo = new VideoInfo();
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
