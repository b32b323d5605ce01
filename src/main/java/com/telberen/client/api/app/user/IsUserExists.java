/*
 * Asks the "app.user.IsUserExists" call whether a user name or phone number is taken. The caller
 * sets one string, build() serializes data with Gson for buildCivilApi, and the Response from
 * createResponse() reads a single boolean from the reply.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class IsUserExists extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * A null usernameOrPhoneNumber is dropped by Gson, which sends the body {}.
     */
    public static class RequestData {
        //用户名或手机号
        public String usernameOrPhoneNumber;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.IsUserExists",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Returns a new Response each call, starting with data null.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed and swallowed, leaving data null, so a failed parse and
                // a missing reply look alike to callers.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * When the reply lacks the isExists key the field reads false, the same as an explicit false.
     */
    public static class ResponseData {
        
        //true-已存在，false-不存在
        public boolean isExists;
    }
    
}
