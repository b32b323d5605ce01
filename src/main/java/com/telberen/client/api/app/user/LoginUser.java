/*
 * Sends the "app.user.LoginUser" call with the client's name and version, and reads back the
 * user's profile. build() serializes data with Gson for buildCivilApi; the Response from
 * createResponse() maps the reply object onto ResponseData field by field through Gson.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class LoginUser extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Either field that is null is left out of the request body.
     */
    public static class RequestData {
        //客户端名称
        public String clientName;
        //版本号
        public String clientVersion;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.LoginUser",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Each login gets its own Response, so a second call does not overwrite the profile held
        // by the first.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The JSONObject is printed to text and parsed by Gson; a JsonParseException is
                // printed and data stays null.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Each field comes from the top-level reply key of the same name; missing strings stay null
     * and missing userId or pushStatus stay 0.
     */
    public static class ResponseData {
        
        //用户id
        public long userId;
        //用户名称
        public String username;
        //昵称
        public String nickname;
        //手机号码
        public String phoneNumber;
        //邮箱
        public String email;
        //推送状态
        public int pushStatus;
        //用户头像
        public String headPic;
    }
    
}
