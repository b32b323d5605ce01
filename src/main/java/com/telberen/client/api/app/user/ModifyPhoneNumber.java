/*
 * Sends the "app.user.ModifyPhoneNumber" call with a new phone number and its code. build() turns
 * data into JSON with Gson and passes it with the call name to buildCivilApi; the Response from
 * createResponse() parses the reply into a placeholder ResponseData.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyPhoneNumber extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Both fields are strings, so any left null are dropped and an untouched object sends {}.
     */
    public static class RequestData {
        //手机号码
        public String phoneNumber;
        // 验证码
        public String validCode;
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The call name and JSON body are all this class supplies; the returned flag comes from
        // buildCivilApi.
        return this.buildCivilApi(
            "app.user.ModifyPhoneNumber",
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
                // On a JsonParseException the trace is printed and data keeps its earlier value.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Holds only _nouse, which is 0 unless the reply carries it.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
