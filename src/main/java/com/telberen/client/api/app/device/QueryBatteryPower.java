/*
 * Sends app.device.QueryBatteryPower with a deviceId through buildCivilApi and reads the reply
 * into percent and charging.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryBatteryPower extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.QueryBatteryPower", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;
    }

    public static class ResponseData {

        /**
         * Parsed as an int. A reply of 85.5 here makes Gson throw a JsonSyntaxException, a
         * JsonParseException subtype caught below, so data is not set.
         */
        public int percent;

        /**
         * False when the key is absent.
         */
        public boolean charging;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), QueryBatteryPower.ResponseData.class);
            } catch (JsonParseException e1) {
                // Prints the trace and returns normally, so callers see a failed parse only as
                // unchanged data.
                e1.printStackTrace();
            }
        }
    }
}
