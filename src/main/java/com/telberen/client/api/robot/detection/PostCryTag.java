/*
 * Sends a single local timestamp to the "robot.detection.PostCryTag" method and reads back an
 * empty result. build() serializes data with Gson and hands it to buildCivilApi, and
 * createResponse() supplies the Response whose parseData() fills its data field.
 */
package com.telberen.client.api.robot.detection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*
 * Post cry tag
 */
public class PostCryTag extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();

		// An unset localtime is null, and Gson leaves out null fields by default, so the body
		// becomes {} rather than {"localtime":null}.
		return buildCivilApi("robot.detection.PostCryTag", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String localtime; // @Serializable _RegexString "YYYY-MM-DD
									// HH:mm:ss"
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
