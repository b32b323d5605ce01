/*
 * Sends one video id under ACTION and reads the video's share address from the reply. build
 * serializes data with Gson, and createResponse supplies the Response that parses the reply.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicVideo extends CivilApiRequest {

    public static final String ACTION = "app.baby.PublicVideo";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]视频id
        public long videoId;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // videoId is a primitive long, so leaving it unset sends 0 rather than leaving the key
        // out.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        // 视频分享地址
        public String pageUrl;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // If pageUrl is missing from the reply it stays null. A parse error only prints a
		        // trace and leaves data unchanged.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
