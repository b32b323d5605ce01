/*
 * Request and reply pair for app.device.GetWifiCurrent: deviceId is sent as Gson JSON through
 * buildCivilApi, and the reply is read into ssid and linkEnable.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetWifiCurrent extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.GetWifiCurrent", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;
    }

    public static class ResponseData {

        public String ssid;

        /**
         * Stays false when the reply lacks this key, so an absent value and an explicit false look
         * the same.
         */
        public boolean linkEnable;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), GetWifiCurrent.ResponseData.class);
            } catch (JsonParseException e1) {
                // Only the trace is printed and nothing is rethrown, so a failed parse leaves data
                // null on a new Response.
                e1.printStackTrace();
            }
        }
    }
}
