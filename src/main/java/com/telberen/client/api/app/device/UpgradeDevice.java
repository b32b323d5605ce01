/*
 * Calls app.device.UpgradeDevice, sending a device ID and a firmware url as JSON through
 * buildCivilApi. The reply is parsed by the Response that createResponse builds.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Device Remote Firmware upgrade
 *
 */
public class UpgradeDevice extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The url string is sent as given; it is not checked or encoded here beyond Gson's JSON
        // string escaping.
        return buildCivilApi("app.device.UpgradeDevice", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /** device ID */
        public String deviceId;
        /** Firmware URL */
        public String url;
    }

    /**
     * Return result
     */
    public static class Response extends CivilApiResponse {
        /** @see ResponseData */
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // The exception is swallowed after printing, leaving data null when the reply
                // cannot be mapped onto ResponseData.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        public int _nouse;
    }
}
