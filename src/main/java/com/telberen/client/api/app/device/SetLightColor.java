/*
 * Builds the app.device.SetLightColor call from a color int and deviceId, serialized by Gson in
 * build() for buildCivilApi. The reply maps onto a ResponseData holding only _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetLightColor extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetLightColor", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        /**
         * Sent as the plain int with no range check here; when unset it goes out as 0.
         */
        public int color;

        public String deviceId;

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
                // If parsing fails, the catch leaves data untouched, which is null on a new
                // Response.
                data = gson.fromJson(jsonObject.toString(), SetLightColor.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
