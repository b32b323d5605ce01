/*
 * Builds the app.device.SetRobotLock call from robotId, type and onoff, serialized by Gson in
 * build() for buildCivilApi. The reply maps onto a ResponseData holding only _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetRobotLock extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetRobotLock", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        /**
         * Unlike the other request classes in this package, the identifier goes out under the key
         * robotId, not deviceId.
         */
        public String robotId;

        /**
         * type and onoff are primitives and are always written, as 0 and false when unset.
         */
        public int type;

        public boolean onoff;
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
                data = gson.fromJson(jsonObject.toString(), SetRobotLock.ResponseData.class);
            } catch (JsonParseException e1) {
                // A failed parse prints the trace only, and data keeps its prior value.
                e1.printStackTrace();
            }
        }
    }
}
