/*
 * Fetches animation packs grouped by catalog from app.res.GetAnimationPack. The request has no
 * real parameters, build() serialises data with Gson for buildCivilApi, and the Response from
 * createResponse() parses animPack into catalogs, each with its animList of urls.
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

public class GetAnimationPack extends CivilApiRequest {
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
	     * This is the only request field, so the body sent is {"_nouse":0} unless it is assigned.
	     */
	    public int _nouse;     
    }
	
	public static class ResponseData {
		public List<AnimPackElement> animPack = new ArrayList<AnimPackElement>();
		public static class AnimPackElement {
            public String catalogName;
            /**
             * This list is created for each catalog, so a catalog without animList reads as an
             * empty list.
             */
            public List<AnimListElement> animList = new ArrayList<AnimListElement>();
            public static class AnimListElement {
                public String url; //动画url。每个都是zip文件。
            }
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetAnimationPack", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
