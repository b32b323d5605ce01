/*
 * Posts a video for a baby. The request gives the baby id and, optionally, the storage path, size,
 * base64 cover and title. The caller sets data, build serializes it with Gson for ACTION, and the
 * Response from createResponse reads back the cover address, timestamp and new video id.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PostVideo extends CivilApiRequest {

    public static final String ACTION = "app.baby.PostVideo";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]宝贝id
        public long babyId;
        // [可选]视频信息
        public String csPath;
        // [可选]视频宽度
        public int width;
        // [可选]视频高度
        public int height;
        // [可选]视频封面的base64二进制数据
        public String coverBinaryBase64;
        // [可选]标题
        public String title;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // An unset width and height are sent as 0. Null csPath, coverBinaryBase64 and title are
        // left out, because Gson skips null fields by default.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 封面地址
        public String cover;
        // 时间戳
        public int ts;
        // 视频ID
        public long videoId;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // A reply without videoId leaves it at 0. On a parse error the trace is printed
		        // and data stays as before, which is null on a fresh Response.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
