/*
 * Reads a device's storage strategy. build() serializes the deviceId under
 * app.device.GetStorageStrategy. The Response parses begin and end times, time left, status, a
 * strategy id and a nested StrategyInfo holding the plan's name, fee, limits and intervals.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetStorageStrategy extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * The two times and strategyId are longs, so values too large for the int fields still
		 * fit.
		 */
		public long endTime;
		public int timeLeft;
		/**
		 * Created eagerly, and because Gson uses the no-argument constructor it stays non-null
		 * when the reply lacks strategyInfo. In that case its ints read 0 and its Strings read
		 * null.
		 */
		public StrategyInfo strategyInfo = new StrategyInfo();
		public int status;
		public long strategyId;
		public long beginTime;

		public static class StrategyInfo {
			public String streamInterval;
			public boolean hasTimeLimit;
			public int recordStorageTimeLimit;
			public String fee;
			public String name;
			public int alarmStorageTimeLimit;
			public int snapInterval;
			public int timeLimit;
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.device.GetStorageStrategy",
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
