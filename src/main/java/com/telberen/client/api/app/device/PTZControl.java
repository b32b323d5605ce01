/*
 * Builds the app.device.PTZControl call from a deviceId and a list of operations, serialized by
 * Gson in build() and passed to buildCivilApi. The reply is mapped onto a ResponseData holding
 * only _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PTZControl extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.PTZControl", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        /**
         * Each element serializes its three int fields even when they are 0. For example, angle 30
         * with nothing else set yields angle 30, duration 0 and absolute 0, with a null part left
         * out.
         */
        public static class OperationsElement {

            public int angle;

            public String part;

            public int duration;

            public int absolute;

        }

        /**
         * Starts empty rather than null, so an untouched request still sends operations as an
         * empty array.
         */
        public List<OperationsElement> operations = new ArrayList<OperationsElement>();
        public String deviceId;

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
                data = gson.fromJson(jsonObject.toString(), PTZControl.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
