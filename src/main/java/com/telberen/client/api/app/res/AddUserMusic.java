/*
 * Adds a list of music ids to one music list through app.res.AddUserMusic. The caller fills data,
 * build() serialises it with Gson and passes it to buildCivilApi, and createResponse() supplies
 * the Response that parses the reply.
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

public class AddUserMusic extends CivilApiRequest {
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
		public long musicListId;
		/**
		 * The list starts empty, so a request with no ids added is sent as "musicId":[] rather
		 * than left out.
		 */
		public List<Long> musicId = new ArrayList<Long>();
    }
	
	public static class ResponseData {
		public int _nouse;       //unused
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.AddUserMusic", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
