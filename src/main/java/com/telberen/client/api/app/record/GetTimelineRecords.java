/*
 * Calls "app.record.GetTimelineRecords" to list records between beginTime and endTime, sending the
 * need and order strings as given. build() converts data to JSON with Gson and passes it to
 * buildCivilApi under that method name. The Response from createResponse() parses the reply's
 * records array.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetTimelineRecords extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public int beginTime;
		public int endTime;
		public String need;
		public String order;
	}

	public static class ResponseData {
		public List<RecordsElement> records = new ArrayList<>();

		public static class RecordsElement {
			public int type;
			public String thumbUrl;
			public String decCode;
			public long recordId;
			public int createTime;
			public int beginTime;
			public int endTime;
			public String srcUrl;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Field names serve directly as JSON keys, so renaming a RequestData field changes the key
		// the server receives.
		return buildCivilApi("app.record.GetTimelineRecords", gson.toJson(data));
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
