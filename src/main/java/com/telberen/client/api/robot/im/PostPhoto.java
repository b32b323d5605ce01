/*
 * Posts a photo record for a babyId to "robot.im.PostPhoto", with an optional Base64 cover, and
 * gets back the photo id, cover and timestamp. build() hands the Gson JSON of data to
 * buildCivilApi, and Response.parseData() fills ResponseData.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PostPhoto extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.PostPhoto", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public long babyId; // @Require BabyId
		public long createTime; // @Require
		public int type; // @Require _PostPhotoType
		/**
		 * Optional: when it is null, Gson leaves this key out of the request JSON.
		 */
		public String coverBinaryBase64;
		public String csPath; // @Require
	}

	public static class ResponseData {
		public long photoId; // @Require
		public String cover; // @Require
		public long ts; // @Require
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// Fields missing from the reply keep their Java defaults: 0 for photoId and ts,
				// null for cover.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
