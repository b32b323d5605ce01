/*
 * Sends a video message to a robot. The request names the robot and can add an uploaded storage
 * path and a base64 cover. The reply gives the new message id, the first-frame cover address and
 * the playback address, parsed by the Response that createResponse returns.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SendVideoMessage extends CivilApiRequest {

    public static final String ACTION = "app.baby.SendVideoMessage";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]机器人Id
        public String robotId;
        // [可选]CS的path，通过app.common.GetUploadToken获取
        public String csPath;
        // [可选]视频消息封面的base64二进制数据
        public String coverBinaryBase64;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // All three request fields are Strings, so Gson leaves out any that are null. With only
        // robotId set, the body carries robotId alone.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 视频消息ID
        public long id;
        // 视频消息首帧图片地址
        public String cover;
        // 视频播放地址
        public String url;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // Reply fields that are missing stay null or 0. A parse error prints a trace and
		        // keeps the previous data.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
