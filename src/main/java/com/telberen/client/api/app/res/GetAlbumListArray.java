/*
 * Batches several album-list queries into one call to app.res.GetAlbumListArray. Each request
 * element carries a typeId and need, and the reply holds elements that each have a typeId and
 * their own albumList. build() serialises data with Gson for buildCivilApi, and the Response from
 * createResponse() parses the nested reply.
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

public class GetAlbumListArray extends CivilApiRequest {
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
	     * The list starts empty, so with nothing added the request body is {"array":[]}.
	     */
	    public List<ArrayElement> array = new ArrayList<ArrayElement>();
	    public static class ArrayElement {
            public long typeId; // 当为-1时表示 “新上”
            public String need;
        }
    }
	
	public static class ResponseData {
		public List<ArrayElement> array = new ArrayList<ArrayElement>();
		/**
		 * This class shares the simple name ArrayElement with the request's element class, so code
		 * outside must qualify it as ResponseData.ArrayElement or RequestData.ArrayElement.
		 */
		public static class ArrayElement {
            public long typeId;
            public List<AlbumListElement> albumList = new ArrayList<AlbumListElement>();
            /**
             * It has the same fields as GetAlbumList.ResponseData.AlbumListElement but is declared
             * again here as its own class.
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
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAlbumListArray", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
