/*
 * Sends the "app.user.BindUnbindAccount" call with an account, a code and a boolean operation
 * flag. build() serializes data with Gson and passes it with the call name to buildCivilApi; the
 * Response from createResponse() parses the reply into a ResponseData that carries only a
 * placeholder int.
 */
package com.telberen.client.api.app.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class BindUnbindAccount extends CivilApiRequest {
    
    public RequestData data = new RequestData();
    
    /**
     * Null account or validCode strings are left out of the JSON, but optType, being a primitive
     * boolean, is always written as true or false; with nothing set the body is {"optType":false}.
     */
    public static class RequestData {
        // 帐号
        public String account;
        // 验证码
        public String validCode;
        // 操作类型：绑定或解除绑定
        public boolean optType;
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi(
                "app.user.BindUnbindAccount",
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
                // On a JsonParseException the trace is printed and data keeps its prior value,
                // null for a new Response.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Its one int field _nouse is read only if the reply carries that key; otherwise it stays 0.
     */
    public static class ResponseData {
        
        public int _nouse;
    }
    
}
