/*
 * Queries "app.record.GetVideos" for videos of a baby and device between beginTime and endTime,
 * with a need string. The reply's videos array is parsed into VideosElement objects shaped like
 * the per-group entries of the grouped video call. Data flows from the public data field through
 * build() to buildCivilApi, and back through parseData into the Response's data.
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

public class GetVideos extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public int beginTime;
		public int endTime;
		public String need;
		public String deviceId;
	}

	public static class ResponseData {
		public List<VideosElement> videos = new ArrayList<>();

		public static class VideosElement {
			public long videoId;
			public String thumbUrl;
			public String channelId;
			public String deviceId;
			public int beginTime;
			public String beginTimeLocal;
			public int endTime;
			public String endTimeLocal;
			public long size;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.GetVideos", gson.toJson(data));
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
				// Gson throws JsonSyntaxException, a subclass of JsonParseException, on malformed
				// or mistyped values, so those cases land in this catch.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
