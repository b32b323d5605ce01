/*
 * Sends the "app.user.PostFeedback" call with a message and contact details. The caller fills
 * data, build() serializes it with Gson and hands it to buildCivilApi, and the Response from
 * createResponse() parses the reply into a ResponseData holding a placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PostFeedback extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * content and contactInfo are sent only when non-null; with both set the body has exactly
     * these two keys.
     */
    public static class RequestData {
        // 问题内容
        public String content;
        // 联系方式
        public String contactInfo;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
                "app.user.PostFeedback",
                gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // A new Response for every call, starting with data null.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // A malformed or mistyped reply raises JsonParseException, which is printed; data
                // then stays null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse reads 0 unless the reply includes it.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
