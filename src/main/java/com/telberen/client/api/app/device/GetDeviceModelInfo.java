/*
 * Looks up metadata for a device model. build() serializes the model string under
 * app.device.GetDeviceModelInfo. The Response parses the reply into the model's name, type, logo
 * URL, configuration modes and a list of caption and picture pairs.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceModelInfo extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * The only input; no deviceId is sent, so the lookup goes by the model string alone.
		 */
		public String deviceModel;
	}

	public static class ResponseData {
		/**
		 * Both lists start empty, and Gson keeps them that way when the reply omits their keys.
		 * Code that iterates them needs no null check, provided parsing succeeded.
		 */
		public List<String> configMode = new ArrayList<String>();
		public List<FaqsElement> faqs = new ArrayList();
		public String logoUrl;
		public String deviceType;
		public String modelName;
		public static class FaqsElement {
			public String caption;
			public String picUrl;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetDeviceModelInfo",
				gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(jsonObject.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
