/*
 * Builds the app.device.QueryHumiture call from a deviceId and reads back four string readings
 * from the reply via Gson.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryHumiture extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.QueryHumiture", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;
    }

    public static class ResponseData {

        /**
         * All four fields are strings, so a numeric JSON value such as 23.5 is read as the text
         * 23.5, and a missing key leaves null.
         */
        public String temperature;

        public String humidity;

        public String airQuality;

        public String airQualityLevel;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                // jsonObject is turned back into text before Gson parses it. A null jsonObject
                // throws NullPointerException here, which the catch does not cover.
                data = gson.fromJson(jsonObject.toString(), QueryHumiture.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
