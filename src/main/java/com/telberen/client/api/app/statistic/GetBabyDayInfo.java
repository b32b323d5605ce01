/*
 * Builds the "app.statistic.GetBabyDayInfo" call and maps its reply onto plain field classes. A
 * caller fills the public data object, then build() turns it into JSON with Gson and passes the
 * call name and that text to buildCivilApi. createResponse() supplies a Response whose parseData
 * copies the reply object into ResponseData. Both directions use Gson's default field-name
 * mapping, so every field name here is also its JSON key.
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

public class GetBabyDayInfo extends CivilApiRequest {
    
    /**
     * build() serializes this object at the moment it runs, so edits made after build() are not in
     * the text already produced.
     */
    public RequestData data = new RequestData();
    
    /**
     * Gson writes all five fields, but a null type is dropped while unset numbers go out as 0;
     * babyId 7 and count 20 alone give the keys babyId 7, count 20, endTime 0 and beginTime 0,
     * with no type key.
     */
    public static class RequestData {
        //宝宝ID
        public long babyId;
        //数量
        public int count;
        //类型
        public String type;
        //结束时间
        public long endTime;
        //开始时间
        public long beginTime;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Returns whatever buildCivilApi reports for the method name and the JSON body.
        return this.buildCivilApi(
            "app.statistic.GetBabyDayInfo",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A new Response per call keeps one reply's parsed data out of another's object.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The org.json object is printed back to text and re-read by Gson; on a
                // JsonParseException, which covers malformed text and mistyped values, the trace
                // is printed and data is never assigned, so a fresh Response keeps null.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        //数据内容
        public List<ResultsElement> results = new ArrayList<>();
        
        /**
         * One entry of the results array; keys in the reply that match no field are ignored by
         * Gson, and missing ones leave null or 0.
         */
        public static class ResultsElement {
            
            public String thumbUrl;
            public String type;
            public String albumId;
            public String source;
            public long time;
            public String runTime;
            public String resName;
            public long resId;
            public String resUrl;
        }
    }
    
}
