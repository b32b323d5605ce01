/*
 * Sends the "app.user.LogoutUser" call, whose request and reply each carry just a placeholder int.
 * build() serializes data with Gson for buildCivilApi, and the Response from createResponse()
 * parses the reply into ResponseData.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class LogoutUser extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        
        /**
         * The single int is always written, so the body is {"_nouse":0} unless the caller sets it.
         */
        public int _nouse;
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.LogoutUser",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A new Response per call; its data is null until parsing succeeds.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Reply text from org.json is re-parsed by Gson; on failure the trace is printed
                // and data is not set.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Its _nouse reads 0 whenever the reply lacks that key.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
