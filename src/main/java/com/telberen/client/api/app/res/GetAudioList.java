/*
 * Lists audio albums from app.res.GetAudioList. The caller sets need, build() serialises data with
 * Gson for buildCivilApi, and the Response from createResponse() parses albumList into
 * AlbumListElement objects.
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

public class GetAudioList extends CivilApiRequest {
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
	    public String need;     
    }
	
	public static class ResponseData {
		/**
		 * The list starts empty, so a reply without albumList gives an empty list.
		 */
		public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();
		public static class AlbumListElement {
            /**
             * albumId is a String here, while the album elements of GetAlbumList and
             * GetAlbumsByKey hold it as a long, so ids from these lists cannot be compared
             * directly.
             */
            public String albumId;
            public String albumName;
            public int ts;
            public String thumbUrl;
            public String desc;
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAudioList", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
