/*
 * Sends the "app.user.VerifyValidCode" call to check a code against a phone number and reads back
 * whether it passed. build() serializes data with Gson for buildCivilApi, and the Response from
 * createResponse() fills a one-boolean ResponseData from the reply.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyValidCode extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Null phoneNumber or validCode is left out of the body; both set gives exactly these two
     * keys.
     */
    public static class RequestData {
        //手机号码
        public String phoneNumber;
        //验证码
        public String validCode;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.VerifyValidCode",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A new Response per check, with data null until parsing succeeds.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The JSONObject is printed and re-parsed by Gson; on JsonParseException the trace
                // is printed and data is not assigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * valid reads false when the reply has no valid key, just as for an explicit false.
     */
    public static class ResponseData {
        
        //true-通过，false-未通过
        public boolean valid;
    }
    
}
