/*
 * Requests the "app.user.GetFeedbackList" list of question and answer pairs. The caller may set
 * data.need, build() turns data into JSON for buildCivilApi, and the Response made by
 * createResponse() turns the reply into a ResponseData holding the list. Gson's default field
 * names serve as the JSON keys both ways.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFeedbackList extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        /**
         * need is written only when non-null, so an untouched RequestData goes out as the empty
         * object {}.
         */
        public String need;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
            "app.user.GetFeedbackList",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A fresh Response each time, whose data stays null until parseData succeeds.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into text for Gson; a JsonParseException is
                // printed and data is left unassigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        //常见问题列表
        public List<FeedbackElement> feedback = new ArrayList<>();
        
        /**
         * Each element takes question and answer from its array entry; an entry lacking either key
         * leaves that field null.
         */
        public static class FeedbackElement {
            
            public String question;
            public String answer;
        }
    }
    
}
