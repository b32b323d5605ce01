/*
 * Sends app.device.GrantPermission with deviceId, type and flag, serialized by Gson in build() and
 * handed to buildCivilApi. The reply object is mapped onto a ResponseData with the single field
 * _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GrantPermission extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.GrantPermission", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        public String type;

        /**
         * A primitive, so it is always written, as false when unset; a null type, by contrast, is
         * dropped from the JSON.
         */
        public boolean flag;
    }

    public static class ResponseData {

        /**
         * Holds 0 unless the reply has a _nouse key.
         */
        public int _nouse;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), GrantPermission.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
