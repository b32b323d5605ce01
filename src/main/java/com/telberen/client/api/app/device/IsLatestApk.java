/*
 * Builds the app.device.IsLatestApk call from deviceId and url and reads back a single boolean.
 * build() returns whatever buildCivilApi returns for the Gson JSON of data.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class IsLatestApk extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.IsLatestApk", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        public String url;
    }

    public static class ResponseData {

        /**
         * Gson leaves this false when the key is missing, so a reply without state reads the same
         * as false.
         */
        public boolean state;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), IsLatestApk.ResponseData.class);
            } catch (JsonParseException e1) {
                // data is not reset here, so after a failed parse it keeps its earlier value.
                e1.printStackTrace();
            }
        }
    }
}
