/*
 * Queries "app.baby.GetFamilyMember" with babyId and roleId and parses one member's icon,
 * phoneNumber and roleName plus a devPerms array. Each array entry maps by key onto a
 * DevPermsElement of plain strings.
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

public class GetFamilyMember extends CivilApiRequest {
	public static class RequestData {
		public long babyId;
		public int roleId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetFamilyMember", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class DevPermsElement {
			public String coverUrl;
			public String deviceId;
			public String deviceName;
			public String deviceType;
			public String functions;
			public String model;
		}
		public String icon;
		public String phoneNumber;
		public String roleName;
		/**
		 * Gson replaces this with a new list in the reply's order. The initial empty list remains
		 * only when the reply has no devPerms key.
		 */
		public List<DevPermsElement> devPerms = new ArrayList<>();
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
