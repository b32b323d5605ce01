/*
 * Sends the "app.user.JoinActivity" call with an activity id, user details and a list of uploaded
 * image paths. The caller fills data, including any UserImgsElement entries, and build()
 * serializes the whole tree with Gson for buildCivilApi. createResponse() supplies a Response that
 * parses the reply into a ResponseData holding only a placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinActivity extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Numbers always appear in the JSON (activityId and duration as 0 when unset), strings only
     * when non-null, and userImgs as an array even when empty.
     */
    public static class RequestData {
        // 活动 ID
        public long activityId;
        //用户手机号
        public String userPhone;
        //生日
        public String birthday;
        /**
         * duration, content and csPath go out under these exact names.
         */
        public long duration;
        public String content;
        public String csPath;
        
        // 上传的照片
        public List<UserImgsElement> userImgs = new ArrayList<>();
        
        /**
         * Each element is written as an object with its imgPath, e.g. two paths give
         * "userImgs":[{"imgPath":"a"},{"imgPath":"b"}].
         */
        public static class UserImgsElement {
            
            // 图片路径
            public String imgPath;
        }
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.JoinActivity",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The reply is re-read from its text form; on a JsonParseException only the trace
                // is printed and data is not assigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse is 0 unless the reply includes it.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
