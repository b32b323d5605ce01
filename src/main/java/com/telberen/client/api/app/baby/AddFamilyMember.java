/*
 * Sends babyId, phoneNumber, roleId and roleName to the "app.baby.AddFamilyMember" call and parses
 * the reply with Gson. Unset primitives go out as 0, while a null phoneNumber or roleName is left
 * out under Gson's default settings. The reply type holds only _nouse, so a successful parse
 * carries nothing beyond that field.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddFamilyMember extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public String phoneNumber;
		public int roleId;
		public String roleName;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.AddFamilyMember", gson.toJson(data));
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
