/*
 * Requests "app.baby.GetFamily" for one babyId and parses the reply's family array into
 * FamilyElement objects, matching keys to field names. In any entry that omits a key, roleId
 * becomes 0 and the missing strings stay null.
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

public class GetFamily extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetFamily", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class FamilyElement {
			public String icon;
			public String permission;
			public String phoneNumber;
			public int roleId;
			public String roleName;
		}
		/**
		 * Stays empty rather than null when the reply has no family key, so iterating over it
		 * needs no null check in that case. It is unreachable when data itself is null after a
		 * failed parse.
		 */
		public List<FamilyElement> family = new ArrayList<>();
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
