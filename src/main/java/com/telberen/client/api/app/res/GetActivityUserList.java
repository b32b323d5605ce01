/*
 * Fetches the users who joined an activity from app.res.GetActivityUserList, ordered by sortType.
 * build() serialises data with Gson for buildCivilApi, and createResponse() supplies the Response
 * whose parseData maps the users array, with each user's image list, into nested element objects.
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

public class GetActivityUserList extends CivilApiRequest {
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
	    public long activityId;
        public String need;
        public int sortType; //排序方式，0按时间降序，1按点赞降序，2按浏览降序
    }
	
	public static class ResponseData {
		/**
		 * The list starts empty, so a reply without users leaves an empty list.
		 */
		public List<UsersElement> users = new ArrayList<UsersElement>();
		public static class UsersElement {
            public long floor; //第xx位参加
            public long joinTime; //参加时间
            public long userId;  //用户id
            public String nickName;  //用户昵称
            public String userHeadPic;  //用户头像
            public String prizeTag; //是否中奖的标记
            public String birthday;
            public String vidPath;
            public String coverUrl;
            public String content; //投稿内容（文字描述）
            public long duration; //视频时长
            /**
             * This list is created for each user, so a user entry without userImgs reads as an
             * empty list. Each entry holds only imgPath.
             */
            public List<UserImgsElement> userImgs = new ArrayList<UserImgsElement>();
            public static class UserImgsElement {
                public String imgPath;
            }
            public long userLikeTimes;  //用户点赞次数
            /**
             * Gson matches this field to the JSON key isUserLike exactly as named.
             */
            public boolean isUserLike;
        }
    }
      
    public RequestData data = new RequestData();
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return this.buildCivilApi("app.res.GetActivityUserList", gson.toJson(this.data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
