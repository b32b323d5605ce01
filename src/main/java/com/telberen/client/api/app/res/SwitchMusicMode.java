/*
 * Prepares the "app.res.SwitchMusicMode" call from a device id and a mode string. It reads back
 * code and status text. build() serializes data with Gson for buildCivilApi, and parseData() maps
 * the reply onto ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SwitchMusicMode extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.SwitchMusicMode", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Both fields are Strings, so any left null are omitted; with neither set, the payload is
         * "{}".
         */
        public String deviceId;
        public String mode;
    }

    public static class ResponseData {
        /**
         * Both reply values are kept as text; a missing key leaves the field null.
         */
        public String code;
        public String status;
    }
}
