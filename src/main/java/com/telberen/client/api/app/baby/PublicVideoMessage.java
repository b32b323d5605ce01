/*
 * Sends a baby id and a video message id, plus an optional device id and title. It gets back the
 * message's share address and the token of the robot bound to that baby. build serializes data
 * with Gson for ACTION, and createResponse's Response parses the reply.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicVideoMessage extends CivilApiRequest {

    public static final String ACTION = "app.baby.PublicVideoMessage";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]宝贝id
        public long babyId;
        // [必须]视频消息Id
        public long videoMessageId;
        // [可选]客户端deviceId
        public String deviceId;
        // [可选]标题
        public String title;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // Both ids are always written, as 0 if unset. deviceId and title are left out of the JSON
        // while they are null.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 视频消息分享地址
        public String pageUrl;
        // 当前宝贝绑定的机器人所使用的token
        public String token;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // A parse error prints a trace and leaves data as it was, so callers should expect
		        // null on a fresh Response.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
