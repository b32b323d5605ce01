/*
 * Fetches a list of URL entries without any request parameters. Each entry has url, type, key and
 * host strings. build serializes the placeholder for ACTION, and the Response from createResponse
 * parses the list.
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

public class GetThirdUrls extends CivilApiRequest {

    public static final String ACTION = "app.common.GetThirdUrls";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        /**
         * Placeholder. The request body is {"_nouse":0}.
         */
        public int _nouse;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 分享的地址
        public List<UrlsElement> urls = new ArrayList<UrlsElement>();

        /**
         * Each field is filled from the JSON key of the same name and stays null if the entry
         * lacks it.
         */
        static public class UrlsElement {
            public String url;
            public String type;
            public String key;
            public String host;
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
		        // A reply with no urls key keeps the initial empty list. A parse error prints a
		        // trace and leaves data as it was.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
