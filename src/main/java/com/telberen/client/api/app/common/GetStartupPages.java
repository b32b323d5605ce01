/*
 * Fetches start-up pages for a platform type and an optional current version. The reply is a list
 * of pages, each with its version, an image URL and an advert page address. build serializes data
 * with Gson for ACTION, and createResponse's Response parses the reply.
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

public class GetStartupPages extends CivilApiRequest {

    public static final String ACTION = "app.common.GetStartupPages";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]平台类型
        public String appType;
        // [可选]当前版本号
        public String vga;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // Both request fields are Strings. A null vga is dropped, so only appType is sent, and a
        // null appType is dropped as well.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 页面列表
        public List<PagesElement> pages = new ArrayList<PagesElement>();

        /**
         * Each entry's fields come from the JSON keys of the same names and stay null when a key
         * is absent.
         */
        static public class PagesElement {
            // 适用的版本号
            public String vga;
            // 图片URL地址
            public String imgUrl;
            // 广告页面地址
            public String adUrl;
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
		        // If pages is missing, the empty list from the initializer stays in place. A parse
		        // error prints a trace and keeps the old data.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
