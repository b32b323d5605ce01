/*
 * Fetches one page of video messages for a robot. ts picks the page and count sets the page size.
 * build serializes these with Gson for ACTION, and the Response from createResponse parses the
 * reply into a list of entries, each with a cover, id, read flag, sender and timestamp.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecvVideoMessage extends CivilApiRequest {

    public static final String ACTION = "app.baby.RecvVideoMessage";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]获取指定页的视频消息列表
        public int ts;
        // [必须]获取视频消息列表的页面大小
        public int count;
        // [必须]机器人Id
        public String robotId;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // ts and count are always written, as 0 when unset. A null robotId is left out.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 视频消息列表
        public List<VideoMessagesElement> videoMessages = new ArrayList<VideoMessagesElement>();

        /**
         * Gson fills each field from the JSON key of the same name, so a key missing from an entry
         * leaves that field at 0 or null.
         */
        static public class VideoMessagesElement {
            // 视频消息首帧图片地址
            public String cover;
            // 视频消息ID
            public long id;
            // 是否已读，0表示未读，1表示已读
            public int readFlag;
            // 发送消息的宝贝id
            public String from;
            // 时间戳
            public int ts;
        }
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // Gson creates ResponseData through its no-argument constructor. So a reply
		        // without videoMessages keeps the empty list, while a parse error leaves data
		        // unchanged.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
