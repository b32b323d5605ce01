/*
 * Sends the "app.user.ResetPassword" call with a phone number, its code and the new password.
 * build() turns data into JSON with Gson for buildCivilApi; the Response from createResponse()
 * parses the reply into a placeholder ResponseData.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ResetPassword extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Null strings are omitted, so an untouched RequestData serializes as {}.
     */
    public static class RequestData {
        //手机号码
        public String phoneNumber;
        //验证码
        public String validCode;
        //新密码
        public String newPassword;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The new password is written into the body as plain JSON text; any encoding is left to
        // buildCivilApi or the server.
        return this.buildCivilApi(
            "app.user.ResetPassword",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A new Response per call, its data null until parsed.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data unassigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Only _nouse is mapped; it stays 0 without a matching key.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
