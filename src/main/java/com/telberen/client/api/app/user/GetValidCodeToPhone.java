/*
 * Sends the "app.user.GetValidCodeToPhone" call carrying one phone number. build() writes data to
 * JSON with Gson and hands it with the call name to buildCivilApi; the Response from
 * createResponse() parses the reply into a ResponseData with a single placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetValidCodeToPhone extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Holds only phoneNumber, so the body is {"phoneNumber":"..."} when set and {} when it is
     * null.
     */
    public static class RequestData {
        //手机号码
        public String phoneNumber;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The boolean result is passed straight through from buildCivilApi.
        return this.buildCivilApi(
            "app.user.GetValidCodeToPhone",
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
                // The reply goes through JSONObject.toString() into Gson; on a JsonParseException
                // the stack trace is printed and data is not set.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse stays 0 unless the reply contains that key.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
