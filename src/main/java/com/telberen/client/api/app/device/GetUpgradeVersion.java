/*
 * Prepares a call to app.device.GetUpgradeVersion. build() serializes the request data, which
 * holds only deviceId, with Gson and passes it to buildCivilApi, returning that call's result. The
 * paired Response maps the reply onto four string fields.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUpgradeVersion extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.GetUpgradeVersion", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;
    }

    public static class ResponseData {

        public String nowVersion;

        public String version;

        public String description;

        public String url;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                // Keys missing from the reply leave their string fields null. A malformed or
                // mistyped reply is caught below, so data keeps its prior value, which is null on
                // a fresh Response.
                data = gson.fromJson(jsonObject.toString(), GetUpgradeVersion.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
