/*
 * Fetches videos grouped by date via "app.record.GetVideoGroups". The request mirrors the
 * photo-group query, with videosNumPerGroup in place of a per-group photo count. build()
 * serializes it with Gson, and Response.parseData fills videoGroups. Each group holds a date and a
 * videos list whose entries give channel, device, begin and end times as int values and local-time
 * strings, and a long size.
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

public class GetVideoGroups extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String date;
		public int count;
		public int type;
		public String deviceId;
		public int videosNumPerGroup;
	}

	public static class ResponseData {
		public List<VideoGroupsElement> videoGroups = new ArrayList<>();

		public static class VideoGroupsElement {
			public String date;
			public List<VideosElement> videos = new ArrayList<>();

			public static class VideosElement {
				public long videoId;
				public String thumbUrl;
				public String channelId;
				public String deviceId;
				/**
				 * beginTime and endTime are int, so a reply number outside the int range makes
				 * Gson throw a JsonSyntaxException, which parseData catches, leaving data unset.
				 */
				public int beginTime;
				public String beginTimeLocal;
				public int endTime;
				public String endTimeLocal;
				public long size;
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.GetVideoGroups", gson.toJson(data));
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
