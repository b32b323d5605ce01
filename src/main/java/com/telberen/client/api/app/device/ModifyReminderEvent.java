/*
 * Builds the app.device.ModifyReminderEvent call. The caller fills the six request fields, build()
 * serializes them with Gson for buildCivilApi, and the Response reads back one status integer.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyReminderEvent extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.ModifyReminderEvent", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        /**
         * Always serialized, so an unset index goes out as 0 rather than being left out; null
         * string fields, by contrast, are omitted.
         */
        public int index;

        public String event;

        public String time;

        public String date;

        public String period;
    }

    public static class ResponseData {

        /**
         * Stays 0 if the reply lacks status, the same as an explicit 0.
         */
        public int status;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ModifyReminderEvent.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
