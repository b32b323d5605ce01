/*
 * Builds the app.device.SetFrameParams call from deviceId and direction, serialized by Gson for
 * buildCivilApi, and decodes a reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetFrameParams extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetFrameParams", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        // Each call makes a fresh Response, so a reply parsed into one is not shared with another.
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        /**
         * Passed through unchecked. If it is null, Gson omits the direction key, so the request
         * carries deviceId alone, or is just {} if that is null too.
         */
        public String direction;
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
                data = gson.fromJson(jsonObject.toString(), SetFrameParams.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
