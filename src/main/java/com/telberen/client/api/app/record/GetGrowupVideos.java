/*
 * Sends the "app.record.GetGrowupVideos" call and reads back a list of video entries. The caller
 * fills the public data object (babyId, deviceId), then build() serializes it with Gson and hands
 * the JSON, with the method name, to buildCivilApi. createResponse() supplies the Response, whose
 * parseData maps the reply JSON onto ResponseData.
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

public class GetGrowupVideos extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * Gson builds ResponseData with its no-arg constructor, so when the reply has no "videos"
		 * key this list stays empty rather than null.
		 */
		public List<VideosElement> videos = new ArrayList<>();

		public static class VideosElement {
			public long videoId;
			public String templateUrl;
			public String deviceId;
			public String date;
			public int state;
			public String thumbUrl;
			public String templateVideoUrl;
			public String type;
			public double iconCenterX;
			public double iconCenterY;
			public double iconRadii;
			public String iconDateColor;
			public String iconTextColor;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.GetGrowupVideos", gson.toJson(data));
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
