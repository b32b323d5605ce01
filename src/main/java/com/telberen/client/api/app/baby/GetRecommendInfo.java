/*
 * Requests "app.baby.GetRecommendInfo" for a babyId and parses a reply that combines two arrays
 * and two nested objects. parseData fills articles and resources from JSON arrays, and parentClass
 * and devlepmentInfo from JSON objects. Each key is matched to a field name, so keys in the reply
 * must be spelled exactly as these fields.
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

public class GetRecommendInfo extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetRecommendInfo", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class ResourcesElement {
			public String cover;
			public String duration;
			public long id;
			public String title;
			public String type;
			public String typeId;
			public String typeName;
			public String url;
		}
		public static class ArticlesElement {
			public long activityId;
			public long likeTimes;
			/**
			 * publishTime, likeTimes and readTimes are longs. A fractional value such as 1.5 makes
			 * Gson throw, which parseData catches, leaving data null.
			 */
			public long publishTime;
			public long readTimes;
			public String summary;
			public String tag;
			public String thumbUrl;
			public String title;
			public String url;
		}
		public static class ParentClass {
			public String cover;
			public long id;
			public String title;
			public String url;
		}
		public static class DevlepmentInfo {
			public String height;
			public String remark;
			public String weight;
		}
		public List<ArticlesElement> articles = new ArrayList<>();
		public List<ResourcesElement> resources = new ArrayList<>();
		/**
		 * Created up front so that, when the reply lacks the key, these stay non-null objects
		 * whose strings are null and whose id is 0. An explicit null in the reply still sets them
		 * to null.
		 */
		public ParentClass parentClass = new ParentClass();
		public DevlepmentInfo devlepmentInfo = new DevlepmentInfo();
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
