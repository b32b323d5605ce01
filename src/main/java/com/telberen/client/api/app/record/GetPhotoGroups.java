/*
 * Asks "app.record.GetPhotoGroups" for photos grouped by date and parses the nested reply.
 * RequestData carries the query: baby, start date, group count, type, device and photos per group.
 * build() turns it into JSON for buildCivilApi. Response.parseData fills a two-level structure of
 * groups, each holding a photos list.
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

public class GetPhotoGroups extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String date;
		public int count;
		public int type;
		public String deviceId;
		public int photoNumPerGroup;
	}

	public static class ResponseData {
		public List<PhotoGroupsElement> photoGroups = new ArrayList<>();

		public static class PhotoGroupsElement {
			public String date;
			public List<PhotosElement> photos = new ArrayList<>();

			public static class PhotosElement {
				public long photoId;
				public String photoUrl;
				public int ts;
				public String thumbUrl;
				public int type;
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Gson omits null fields by default, so a deviceId or date left null is not sent at all,
		// while the int and long fields always go out, as 0 when unset.
		return buildCivilApi("app.record.GetPhotoGroups", gson.toJson(data));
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
