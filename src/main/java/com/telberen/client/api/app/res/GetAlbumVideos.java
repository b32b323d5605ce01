/*
 * Lists the videos of one album from app.res.GetAlbumVideos. The caller sets albumId and need,
 * build() serialises data with Gson for buildCivilApi, and the Response from createResponse()
 * parses videoList into VideoListElement objects.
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

public class GetAlbumVideos extends CivilApiRequest {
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
        public String need;
    }
	
	public static class ResponseData {
		/**
		 * The list starts empty, so a reply without videoList gives an empty list rather than
		 * null.
		 */
		public List<VideoListElement> videoList = new ArrayList<VideoListElement>();
		public static class VideoListElement { 
            public long videoId;            
            public int videoType;           
            public String videoName;        
            public int ts;                  
            public String thumbUrl;         
            public String desc;             
            public long playNum;   
            /**
             * duration is a String here, unlike the long duration in GetActivityUserList, so it
             * cannot be summed or compared as a number without parsing.
             */
            public String duration;
            public String videoUrl;
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAlbumVideos", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
