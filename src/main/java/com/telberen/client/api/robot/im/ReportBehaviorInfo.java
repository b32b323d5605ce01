/*
 * Reports one media behavior record to "robot.im.ReportBehaviorInfo", made of a resource
 * classification, an action type, the name, the URL, ids and related details. build() serializes
 * data with Gson for buildCivilApi, and the reply is parsed into an empty ResponseData.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ReportBehaviorInfo extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		// Every field is a String, so Gson's default null handling leaves each unset field out of
		// the JSON; runTime, for example, is sent only when it has been set.
		return buildCivilApi("robot.im.ReportBehaviorInfo", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String resClassify; // @Require music, resource, video
		public String resType; // @Require play, download, collect
		public String resName;
		public String source;
		public String runTime; // addtional for video
		public String resUrl;
		public String resId;
		public String albumId;
		public String packageName;
		public String thumbUrl; // video thumb
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
