/*
 * Reads a device's motion-detection grid. build() serializes the deviceId under
 * app.device.GetMotionDetect. The Response parses row and col counts plus a region list whose
 * entries each hold one long read from a number key.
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

public class GetMotionDetect extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		public int row;
		public int col;
		/**
		 * Starts empty so that a reply without region gives an empty list. Gson keeps this
		 * initializer because it builds ResponseData through the no-argument constructor.
		 */
		public List<RegionElement> region = new ArrayList<RegionElement>();

		public static class RegionElement {
			public long number;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetMotionDetect",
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
