/*
 * Prepares a call to the remote method app.device.GetUpgradeState and decodes its reply. The
 * caller fills data.deviceId, then build() turns data into JSON with Gson and hands it, with the
 * method name, to the inherited buildCivilApi. createResponse() supplies a Response whose
 * parseData maps the reply object onto ResponseData.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUpgradeState extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        // A null deviceId is left out of the JSON, because Gson skips null fields by default.
        return buildCivilApi("app.device.GetUpgradeState", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;
    }

    public static class ResponseData {

        public String nowVersion;

        public String updateVersion;

        public String updateVerDesc;

        public int state;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), GetUpgradeState.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
