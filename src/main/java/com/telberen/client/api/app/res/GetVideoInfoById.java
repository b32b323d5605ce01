/*
 * Looks up one video by id. data.videoId is passed to buildCivilApi for
 * "app.res.GetVideoInfoById", and the reply maps onto a flat ResponseData with the video's name,
 * url, duration, thumbnail, description, album id, type and ts.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoInfoById extends CivilApiRequest {

	public static class RequestData {
		
        /**
         * Always sent, even when unset, as "videoId":0.
         */
        public long videoId;
	}
	
	public static class ResponseData {
		
        public long videoId;

        public String videoName;

        public String videoUrl;

        public String duration;

        public String thumbUrl;

        public String desc;

        public long albumId;

        public int videoType;

        public int ts;
        
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// Keys missing from the reply leave numeric fields at 0 and strings null. A
				// JsonParseException leaves data null after printing the trace.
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
		return buildCivilApi("app.res.GetVideoInfoById", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
