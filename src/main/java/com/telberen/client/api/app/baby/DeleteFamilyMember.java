/*
 * Sends babyId and roleId to "app.baby.DeleteFamilyMember" and reads the reply into a ResponseData
 * with only _nouse. Both inputs are primitives, so the body always has both keys, e.g.
 * {"babyId":0,"roleId":0} if neither was set.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteFamilyMember extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public int roleId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// A new Gson is made on each build, and the string it returns is fixed at that moment.
		return buildCivilApi("app.baby.DeleteFamilyMember", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public int _nouse;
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
