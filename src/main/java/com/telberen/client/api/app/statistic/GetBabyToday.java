/*
 * Sends the "app.statistic.GetBabyToday" call for one baby and reads back a score summary. The
 * caller sets data.babyId, build() turns it into JSON and passes it with the call name to
 * buildCivilApi, and the Response created by createResponse() fills ResponseData from the reply
 * through Gson.
 */
package com.telberen.client.api.app.statistic;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetBabyToday extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Serialized as a single key, e.g. babyId 42 becomes {"babyId":42}; left unset it is sent as 0
     * rather than left out.
     */
    public static class RequestData {
        //宝宝ID
        public long babyId;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.statistic.GetBabyToday",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Each call gives a separate Response, so its data starts null until parseData succeeds.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The reply is round-tripped from JSONObject to text to Gson; a parse error is
                // printed and leaves data as it was.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        /**
         * score, type and remark come from top-level keys of the reply; an absent key leaves 0 or
         * null.
         */
        public int score;
        public String type;
        public String remark;
        
        /**
         * Stays an empty list when the reply has no statistics key, because Gson builds
         * ResponseData through its no-arg constructor and keeps this initializer.
         */
        public List<StatisticsElement> statistics = new ArrayList<>();
        
        public static class StatisticsElement {
            
            public int result;
            public String type;
            public String deviceId;
        }
    }
    
}
