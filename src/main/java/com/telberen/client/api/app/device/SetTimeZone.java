/*
 * Calls app.device.SetTimeZone. The caller fills the public data fields, and build turns them into
 * JSON with Gson and passes that JSON to buildCivilApi. createResponse then supplies the Response
 * whose parseData maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Modify the time zone of a device
 */
public class SetTimeZone extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so an unset deviceId, timeZone or area is absent
        // from the request JSON rather than sent as null.
        return buildCivilApi("app.device.SetTimeZone", gson.toJson(data));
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
        /** Time Zone code */
        public String timeZone;
        /** Regional Code */
        public String area;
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
                // If the JSON is malformed, the trace is printed and data keeps its prior value,
                // which is null for a fresh Response.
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
