/*
 * Fetches one page of system messages. msgId picks the page and count sets its size. build
 * serializes these with Gson for ACTION, and the Response from createResponse parses a list of
 * messages, each with its text, title, time and id.
 */
package com.telberen.client.api.app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSystemMessages extends CivilApiRequest {

    public static final String ACTION = "app.common.GetSystemMessages";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]获取指定页的消息列表
        public long msgId;
        // [必须]获取消息列表的页面大小
        public int count;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // msgId and count are primitives, so both are always sent, as 0 when unset.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 消息列表
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();

        /**
         * Keys missing from an entry leave text and title null, and time and msgId at 0.
         */
        static public class MessagesElement {
            // 消息内容
            public String text;
            // 消息标题
            public String title;
            // 时间戳
            public int time;
            // 消息ID
            public long msgId;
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
		        // A reply without messages keeps the empty list, because Gson uses the no-argument
		        // constructor. A parse error prints a trace and leaves data unchanged.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
