/*
 * Builds the app.device.SetCloudConfig call from deviceId, type and status, serialized by Gson for
 * buildCivilApi, and decodes a reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetCloudConfig extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetCloudConfig", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        public String type;

        /**
         * A primitive boolean, so it is sent as false when unset, while a null type is dropped
         * from the JSON.
         */
        public boolean status;
    }

    public static class ResponseData {

        public int _nouse;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                // A reply without _nouse still parses and leaves it at 0; only malformed or
                // mistyped JSON reaches the catch.
                data = gson.fromJson(jsonObject.toString(), SetCloudConfig.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
