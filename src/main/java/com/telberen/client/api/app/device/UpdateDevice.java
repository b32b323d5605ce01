/*
 * Calls app.device.UpdateDevice with a device ID and a new name. build serializes data with Gson
 * and passes it to buildCivilApi. The Response from createResponse reads the reply into a
 * ResponseData that holds only an unused int.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Modify the device name
 *
 */
public class UpdateDevice extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Only deviceId and deviceName are serialized; either one is left out of the JSON when it
        // is still null.
        return buildCivilApi("app.device.UpdateDevice", gson.toJson(data));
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
        /** device name */
        public String deviceName;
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
                // A parse failure is only printed, so callers must allow data to be null after
                // parseData returns.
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
