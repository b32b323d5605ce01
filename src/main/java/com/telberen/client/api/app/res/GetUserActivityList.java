/*
 * Requests a user activity list. data.need is passed to buildCivilApi for
 * "app.res.GetUserActivityList". parseData then has Gson build ActivityListElement records, each
 * holding times, text, media links, counters, like state and a nested list of user images. The
 * whole tree, including each UserImgsElement, is filled by one fromJson call that matches JSON
 * keys to the public field names.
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

public class GetUserActivityList extends CivilApiRequest {

	public static class RequestData {
		
	    /**
	     * Dropped from the body when null, giving {}.
	     */
	    public String need;
    }
	
	public static class ResponseData {
		
		public static class ActivityListElement {
			
            public long activityId;

            public long beginTime;

            public long endTime;
            
            public long publishTime;

            public String title;

            public String content;

            public String thumbUrl;

            public String coverUrl;
            
            public String userShareUrl;
            
            public int type;
            
            public String vidPath;
            
            public long duration;
            
            public int status;

            public long userLikeTimes;
            
            public long joinNum;

            public String userHeadPic;

            public String nickName;

            public String birthday;
            
            public String prizeTag;
            
            public long joinTime;
            
            /**
             * Left false when the key is absent from an activity entry.
             */
            public boolean isUserLike;
            
            /**
             * Declared static, so Gson can create it without an enclosing ActivityListElement
             * instance.
             */
            public static class UserImgsElement {
                
    			public String img;
    			
    		}
    		
            /**
             * Empty when an entry has no "userImgs" key. Each image object needs an "img" key to
             * fill its single field.
             */
            public List<UserImgsElement> userImgs = new ArrayList<UserImgsElement>();
            
            
		}
		
		public List<ActivityListElement> activityList = new ArrayList<ActivityListElement>();
		
	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsdata) {
			Gson gson = new Gson();
			try {
				// On a parse failure the trace is printed and data stays null.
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
		return buildCivilApi("app.res.GetUserActivityList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
}
