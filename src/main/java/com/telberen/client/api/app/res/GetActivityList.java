/*
 * Requests a list of activities from app.res.GetActivityList. The caller fills data with a baby
 * id, need, pinned ids in top and a type filter. build() serialises it with Gson for
 * buildCivilApi, and the Response from createResponse() parses the activities array into
 * ActivitiesElement objects.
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

public class GetActivityList extends CivilApiRequest {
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
	    public String babyId; //当前登录宝贝id
	    /**
	     * need is passed through as a string and, like the other String fields, is left out of the
	     * JSON when null.
	     */
	    public String need;
        public String top;  //置顶的活动id号，多个id之间使用","隔开
        /**
         * This is a primitive, so it is always sent, and with no value assigned the server
         * receives type 0.
         */
        public int type;  //1播放成功，0没播成功；小于0为全部
    }
	
	public static class ResponseData {
		/**
		 * The list starts empty, so a reply without an activities key gives an empty list instead
		 * of null.
		 */
		public List<ActivitiesElement> activities = new ArrayList<ActivitiesElement>();
		public static class ActivitiesElement {
            public long activityId;  //活动id
            public int type; //ESpace
            public String title;  //活动标题
            public long joinNum;  //参加活动的总次数
            public long readTimes; //浏览次数
            public long likeTimes;	//点赞次数
            public String thumbUrl;
            public int status; //0-预告 1-进行中 2-审核中 3-结束了
            public long beginTime; //活动开始时间
            public long endTime; //活动结束时间
            public String url; //视频url
            public String summary; //summary
            public String tag; //特色标签
            public long publishTime; //创建时间
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetActivityList", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
