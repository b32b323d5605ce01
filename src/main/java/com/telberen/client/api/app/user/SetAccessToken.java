/*
 * Sends the "app.user.SetAccessToken" call with a push token, its type and a user name, and reads
 * back a boolean result. build() serializes data with Gson for buildCivilApi, and the Response
 * from createResponse() parses the reply into ResponseData.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetAccessToken extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Each of the three strings is sent only when non-null.
     */
    public static class RequestData {
        //推送token
        public String accessToken;
        //  token类型
        public String tokenType;
        //  用户名
        public String username;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.SetAccessToken",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Returns a fresh Response each call, whose data starts null.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The reply text is parsed by Gson; on a JsonParseException the trace is printed
                // and data stays null.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        /**
         * result reads false both when the reply says false and when it has no result key.
         */
        public boolean result;
    }
    
}
