/*
 * Reports a like on a resource for a user through app.res.ClickLike and receives a like count.
 * build() serialises data for buildCivilApi, and createResponse() provides the Response that
 * parses the reply.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ClickLike extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsondata) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(jsondata.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
	    public long userId;
	    public long resId;
	    /**
	     * Field names become the JSON keys as written, so renaming userId, resId or type changes
	     * what the server receives.
	     */
	    public int type; //1 op 2 activity 3 ani 4 live 5 audio 6 exper 7 crowd 8 nurtureVid
    }
	
	public static class ResponseData {
		public long likeTimes;   //用户点赞次数
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.ClickLike", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
