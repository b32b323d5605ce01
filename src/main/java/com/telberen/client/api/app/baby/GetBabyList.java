/*
 * Fetches the baby list through "app.baby.GetBabyList". The request carries only _nouse, so build
 * sends {"_nouse":0} unless a caller changes it. parseData maps each entry of the reply's babyList
 * array onto one BabyListElement, matching each JSON key to a field of the same name.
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

public class GetBabyList extends CivilApiRequest {
	public static class RequestData {
		public int _nouse;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.GetBabyList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public static class BabyListElement {
			public long babyId;
			public String birthday;
			public String functions;
			public String headPic;
			public String name;
			public int roleId;
			public String roleName;
			public int sex;
		}
		/**
		 * Starts as an empty list. If the reply lacks a babyList key, Gson leaves this empty list
		 * in place, but an explicit null in the reply replaces it with null.
		 */
		public List<BabyListElement> babyList = new ArrayList<>();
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
