/*
 * Fetches one album's details by albumId from app.res.GetAlbumById. build() serialises data with
 * Gson for buildCivilApi, and the Response from createResponse() maps the reply into ResponseData.
 * Its fields are those of the GetAlbumList entries, without albumId.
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

public class GetAlbumById extends CivilApiRequest {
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
	    public long albumId;
    }
	
	public static class ResponseData {
        public String albumName;
        public int sets;
        /**
         * score arrives as a string, not a number, so code that ranks albums has to parse it.
         */
        public String score;
        public int ts;
        public String thumbUrl;
        public String desc;
        public String albumType;
        public String tvYear;
        /**
         * The list starts empty, so an album reply without tvIds gives an empty list.
         */
        public List<Long> tvIds = new ArrayList<Long>();
        public long playNum;
        public boolean isCollected;
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAlbumById", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
