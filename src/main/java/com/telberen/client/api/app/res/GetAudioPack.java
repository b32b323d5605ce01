/*
 * Requests an audio pack list. build serializes the data field with Gson and hands the JSON to
 * buildCivilApi under the name "app.res.GetAudioPack". createResponse supplies a Response whose
 * parseData maps the returned JSON onto ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAudioPack extends CivilApiRequest {

	public static class RequestData {
		/**
		 * This is the only request field, so Gson writes the body as {"_nouse":0} rather than an
		 * empty object.
		 */
		public int _nouse = 0;
	}
	
	public static class ResponseData {
		
		public static class AudioPackElement {
			public String name;
			public String url;
		}
		
		public List<AudioPackElement> audioPack = new ArrayList<AudioPackElement>();
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// A missing "audioPack" key keeps the empty list from the initializer. On a parse
				// failure the trace is printed and data is never assigned, so it stays null on a
				// new Response.
				data = gson.fromJson(jsdata.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("app.res.GetAudioPack", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
