/*
 * Sends the "app.user.SetPushConfig" call with push settings. The caller fills data, build()
 * writes it with Gson and passes it with the call name to buildCivilApi, and the Response from
 * createResponse() parses the reply into a ResponseData holding a placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetPushConfig extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * status is a primitive and is always sent, 0 when unset, while each of the five strings
     * appears only when non-null; status 1 alone gives {"status":1}.
     */
    public static class RequestData {
        //推送状态
        public int status;
        //应用id
        public String appId;
        //声音
        public String sound;
        // 语言
        public String language;
        // 推送设备类型
        public String pushType;
        //时间格式
        public String timeFormat;
        
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Returns whatever buildCivilApi reports for this call.
        return this.buildCivilApi(
            "app.user.SetPushConfig",
            gson.toJson(data));
    }
    
    @Override
    public TelberenResponse createResponse() {
        // Each call gives a separate Response with data null at first.
        return new Response();
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Parse failures are printed, not rethrown, so data stays unassigned.
                data = gson.fromJson(
                    obj.toString(), ResponseData.class);
                
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * _nouse is 0 unless the reply includes it.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
