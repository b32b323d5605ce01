/*
 * Lists albums of one type from app.res.GetAlbumList. The caller sets typeId and need, build()
 * serialises them with Gson for buildCivilApi, and createResponse() supplies the Response that
 * parses albumList into AlbumListElement objects.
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

public class GetAlbumList extends CivilApiRequest {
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
	    /**
	     * typeId is a long that is sent as 0 when unset. need is a String and is left out of the
	     * JSON when null.
	     */
	    public long typeId;
	    public String need;
    }
	
	public static class ResponseData {
		public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();

		/**
		 * This class has the same fields as GetAlbumById's ResponseData plus albumId, but it is a
		 * separate class, so a change to one shape has to be copied to the other by hand.
		 */
		public static class AlbumListElement {
	        public long albumId;
	        public String albumName;
	        public int sets;
	        public String score;
	        public int ts;
	        public String thumbUrl;
	        public String desc;
	        public String albumType;
	        public String tvYear;
	        public List<Long> tvIds = new ArrayList<Long>();
	        public long playNum;
	        public boolean isCollected;
	    }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAlbumList", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
