/*
 * Sends the edited baby's fields to "app.baby.ModifyBaby" and parses a headPic string from the
 * reply. Here relation is a plain string beside roleId, whereas AddBaby nests both in a Relation
 * object, so the two request bodies differ in shape.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyBaby extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public String birthday;
		/**
		 * Gson's defaults omit null strings, so unset string fields are not sent at all. roleId
		 * and sex are always sent, as 0 if unset.
		 */
		public String headPicBinaryBase64;
		public String name;
		public String relation;
		public int roleId;
		public int sex;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.ModifyBaby", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public String headPic;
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
