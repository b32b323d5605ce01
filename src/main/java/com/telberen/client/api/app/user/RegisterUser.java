/*
 * Sends the "app.user.RegisterUser" call with a new account's contact details, names, password and
 * code. build() serializes data with Gson for buildCivilApi, and the Response from
 * createResponse() parses the reply into a ResponseData holding only a placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class RegisterUser extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * All six fields are strings, so only the non-null ones appear; e.g. phoneNumber, password and
     * validCode set alone give a three-key body.
     */
    public static class RequestData {
        //手机号码
        public String phoneNumber;
        //邮箱
        public String email;
        //用户名称
        public String username;
        //昵称
        public String nickname;
        //密码
        public String password;
        //验证码
        public String validCode;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Passes the method name and JSON text to buildCivilApi and returns its result unchanged.
        return this.buildCivilApi(
            "app.user.RegisterUser",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Each registration attempt gets its own Response with data null at start.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Gson reads the JSONObject's text form; on JsonParseException the trace is
                // printed and data is not set.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse is 0 unless the reply sends that key.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
