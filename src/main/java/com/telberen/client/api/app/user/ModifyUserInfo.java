/*
 * Sends the "app.user.ModifyUserInfo" call with any of a new nickname, password or avatar image.
 * build() writes data to JSON with Gson for buildCivilApi, and the Response from createResponse()
 * reads back the avatar value into ResponseData.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyUserInfo extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Null fields are left out, so setting only nickname sends just that key; headPicBinaryBase64
     * must already hold base64 text, since nothing here encodes bytes.
     */
    public static class RequestData {
        //昵称
        public String nickname;
        //密码
        public String password;
        //用户头像的二进制(base64编码)
        public String headPicBinaryBase64;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.ModifyUserInfo",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Each call gives a separate Response, whose data is null until parseData succeeds.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Parsing goes JSONObject to text to Gson; a JsonParseException is printed and
                // leaves data unassigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * headPic is null when the reply carries no such key.
     */
    public static class ResponseData {
        
        //用户头像
        public String headPic;
    }
    
}
