/*
 * Sends a photo reference (csPath, tag, index and roleId) to "robot.im.FacePhoto" and gets back
 * the stored photo's id, image URL and timestamp. build() passes the Gson JSON of data to
 * buildCivilApi, and Response.parseData() maps the reply onto ResponseData.
 */
package com.telberen.client.api.robot.im;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class FacePhoto extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		return buildCivilApi("robot.im.FacePhoto", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int roleId;
		public String csPath; // @Require
		public String tag; // @Require
		public int index;
	}

	public static class ResponseData {
		public long photoId; // @Require
		public String imgUrl; // @Require
		public long ts; // @Require
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// If the reply lacks a field, Gson leaves that field at its default: 0 for photoId
				// and ts, null for imgUrl.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}

	}
}
