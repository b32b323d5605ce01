/*
 * Fetches client version information for Android and iOS without any request parameters. For each
 * platform the reply has the latest version, the base version below which an upgrade is forced,
 * update notes and a package address. build sends an empty-valued body for ACTION, and the
 * Response from createResponse parses the reply.
 */
package com.telberen.client.api.app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetClientVersionInfo extends CivilApiRequest {

    public static final String ACTION = "app.common.GetClientVersionInfo";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        /**
         * Placeholder so the request has a field. Gson writes it, so the body is {"_nouse":0}.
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
        /**
         * Built in advance so data.android is not null when the reply lacks this key. A key that
         * is present replaces this object.
         */
        public Android android = new Android();
        public Ios ios = new Ios();

        static public class Android {
            // 安卓最新版本号
            public String lastVersion;
            // 基础版本号，小于该版本强制升级
            public String baseVersion;
            // 更新说明
            public String updateInfo;
            // 最新版本安装包下载地址
            public String apkUrl;
        }

        /**
         * Same shape as Android, including the field named apkUrl, so both platforms are read the
         * same way.
         */
        static public class Ios {
            // IOS最新版本号
            public String lastVersion;
            // 基础版本号，小于该版本强制升级
            public String baseVersion;
            // 更新说明
            public String updateInfo;
            // 最新版本安装包下载地址
            public String apkUrl;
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
		        // On a parse error the trace is printed and data is left unchanged.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
