/*
 * Fetches a cloud-storage upload token and the upload address, with no request parameters. build
 * serializes the placeholder for ACTION, and the Response from createResponse parses the two
 * Strings from the reply.
 */
package com.telberen.client.api.app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUploadToken extends CivilApiRequest {

    public static final String ACTION = "app.common.GetUploadToken";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        /**
         * Placeholder. Gson writes it, so the body is {"_nouse":0}.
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
        // 云存储token
        public String uploadToken;
        // 云存储上传图片地址
        public String uploadUrl;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // A missing token or address stays null. A parse error prints a trace and leaves
		        // data unchanged, which is null on a fresh Response.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
