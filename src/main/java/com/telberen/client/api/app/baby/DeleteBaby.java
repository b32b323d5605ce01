/*
 * Wraps the "app.baby.DeleteBaby" call: its only input is babyId, written by Gson as a JSON
 * number, and its reply parses into a ResponseData with only _nouse.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteBaby extends CivilApiRequest {
	public static class RequestData {
		/**
		 * If left unset it stays 0 and is still sent as "babyId":0, since Gson writes primitive
		 * fields whatever their value.
		 */
		public long babyId;
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.DeleteBaby", gson.toJson(data));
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
