/*
 * Requests "app.record.GetNoTimeRecords" for a babyId and a need string, and parses the reply into
 * a list of record entries. build() snapshots the current data fields into JSON, so they must be
 * set before it is called. The Response returned by createResponse() is then filled by parseData.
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

public class GetNoTimeRecords extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public long babyId;
		public String need;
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
		return buildCivilApi("app.record.GetNoTimeRecords", gson.toJson(data));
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
				// The org.json object is turned back into text and re-read by Gson, which matches
				// keys to field names exactly and ignores keys that have no matching field.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
