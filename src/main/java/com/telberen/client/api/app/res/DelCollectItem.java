/*
 * Deletes collected items through app.res.DelCollectItem. collectType picks the kind of
 * collection, delType picks the scope, and resItem names the items. build() serialises data with
 * Gson for buildCivilApi, and createResponse() supplies the Response for the empty reply.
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

public class DelCollectItem extends CivilApiRequest {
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
	    public int collectType;  //1-showLive 2-canvas 3-audio 4-usersVideo 5-act
	    public int delType;  //0-单删，1-多删，2-全删
	    /**
	     * The list starts empty and is sent as [] if nothing is added. Each element is a
	     * ResItemElement, and its unset strings are left out of the JSON.
	     */
	    public List<ResItemElement> resItem = new ArrayList<ResItemElement>();
	    public static class ResItemElement {
            public String resId;  //当delType=0时必填
            public String resUrl;  //当collectType=3时必填
        }
    }
	
	public static class ResponseData {
		public int _nouse;
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.DelCollectItem", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
