/*
 * Sends "app.record.SetNoTimeRecord", setting createTime as given for the record identified by
 * babyId and recordId. build() serializes those three fields, and parseData maps the reply onto
 * ResponseData.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetNoTimeRecord extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public long recordId;
		public int createTime;
	}

	public static class ResponseData {
		/**
		 * This is the only field of the reply type, and it stays 0 when the reply carries no
		 * _nouse key.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.record.SetNoTimeRecord", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
