/*
 * Builds the "app.baby.AddBaby" call by turning the public data tree into JSON with Gson, and
 * reads the reply back into a ResponseData. Callers fill data, including the nested relation, and
 * then call build. createResponse supplies the matching Response, whose parseData turns the reply
 * object into babyId and headPic.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddBaby extends CivilApiRequest {

	public static class RequestData {
		public String birthday;
		public String headPicBinaryBase64;
		public String name;
		public int sex;
		public static class Relation {
			public int roleId;
			public String roleName;
		}
		/**
		 * Created up front so callers can set roleId and roleName directly; Gson writes it as a
		 * nested "relation" object.
		 */
		public Relation relation = new Relation();
	}
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.baby.AddBaby", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class ResponseData {
		public long babyId;
		public String headPic;
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject object) {
			Gson gson = new Gson();
			try {
				// The JSONObject is turned back into text and Gson parses that text. On a
				// JsonParseException the trace is printed and data keeps its earlier value, which
				// is null for a fresh Response.
				data = gson.fromJson(object.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
