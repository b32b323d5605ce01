/*
 * Fetches one activity's details by id from app.res.GetActivityById. The caller sets
 * data.activityId, build() serialises it with Gson for buildCivilApi, and the Response from
 * createResponse() maps the reply, including the nested joinLimits object, into ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetActivityById extends CivilApiRequest {
    public static class Response extends CivilApiResponse {
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsondata) {
			Gson gson = new Gson();
			try {
				// Gson fills fields by key, and keys absent from the reply keep their Java
				// defaults, so numbers read 0 and strings read null rather than failing.
				this.data = gson.fromJson(jsondata.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The request is serialised as {"activityId":N}, and an unset id goes out as 0.
	 */
	public static class RequestData {
        public long activityId;
    }
	
	public static class ResponseData {
	    public long activityId;     
        public int status;          
        public int type;            
        public String title;        
        public String summary;      
        public String description;  //活动描述
        public String rules;        //活动规则
        public String tag;          //活动标签
        public String address;      //抽奖通知参与活动时填写的用户信息的地址
        public String shareUrl;     //分享页面的url
        public long joinNum;        //活动参加总次数
        public long readTimes;      //活动被浏览总次数
        public long likeTimes;      //活动被点赞总次数
        public long beginTime;      //活动开始时间
        public long endTime;        //活动结束时间
        public String thumbUrl;     //缩略图url
        public String url;          //视频url
        /**
         * joinLimits is created in advance, so a reply that omits it still leaves a usable object
         * whose three limits read 0.
         */
        public JoinLimits joinLimits = new JoinLimits();
        public static class JoinLimits {
            public int imgNum;      //投稿允许照片数量
            public int videoSize;   //投稿允许视频时长(s)
            public int wordNum;     //文字说明最多限制字数
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetActivityById", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
