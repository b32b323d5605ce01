/*
 * Sends the "app.user.QuitActivity" call for one activity id. build() serializes data with Gson
 * and passes it to buildCivilApi with the call name; the Response from createResponse() parses the
 * reply into a ResponseData with one placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QuitActivity extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * activityId is a primitive, so an unset value still goes out as {"activityId":0}.
     */
    public static class RequestData {
        // 活动 ID
        public long activityId;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.QuitActivity",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Returns a fresh Response per call.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The reply is re-read as text by Gson; any JsonParseException is printed and data
                // is not assigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse is filled only from a matching reply key, otherwise 0.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
