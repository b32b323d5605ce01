/*
 * Fetches a flat list of photos through "app.record.GetPhotoList". The request gives a time window
 * (beginTime, endTime), an order string, a count and a photoId alongside baby and device. build()
 * serializes these via Gson, and parseData maps the reply's photos array onto PhotosElement
 * objects.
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

public class GetPhotoList extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public int type;
		public String order;
		public int beginTime;
		public int endTime;
		public int count;
		public long photoId;
		public String deviceId;
	}

	public static class ResponseData {
		public List<PhotosElement> photos = new ArrayList<>();

		public static class PhotosElement {
			public long photoId;
			public int ts;
			public String thumbUrl;
			public int state;
			public String photoUrl;
			public int type;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.GetPhotoList", gson.toJson(data));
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
				// On a parse failure the trace is printed and nothing is rethrown, so data keeps
				// its prior value, which is null on a fresh Response; callers need a null check.
				e.printStackTrace();
			}
		}
	}
}
