/*
 * Requests the values an IM SDK needs to sign in: the app id, the server signature, the account
 * type and the account identifier. There are no request parameters. build serializes the
 * placeholder for ACTION, and createResponse supplies the parsing Response.
 */
package com.telberen.client.api.app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetMeetingSignature extends CivilApiRequest {

    public static final String ACTION = "app.common.GetMeetingSignature";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        /**
         * Placeholder. Gson writes it, giving the body {"_nouse":0}.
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
        // IM_SDK的AppId
        public String appId;
        // 服务器签名
        public String signature;
        // 账号体系类型
        public String accountType;
        // 账号ID
        public String identifier;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // All four values arrive as Strings, and any the reply leaves out stay null. A
		        // parse error prints the trace and leaves data as it was.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
