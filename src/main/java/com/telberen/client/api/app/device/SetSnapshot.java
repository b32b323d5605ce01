/*
 * Builds the app.device.SetSnapshot call from deviceId and a pushTypes list of type and enable
 * pairs, serialized by Gson in build() for buildCivilApi. The reply maps onto a ResponseData
 * holding only _nouse.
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

public class SetSnapshot extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetSnapshot", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        /**
         * Same shape as the element in SetPushType. An entry with type null and enable true
         * serializes as just {"enable":true}.
         */
        public static class PushTypesElement {

            public String type;

            public boolean enable;

        }

        /**
         * Starts empty, not null, so the request always includes a pushTypes array.
         */
        public List<PushTypesElement> pushTypes = new ArrayList<PushTypesElement>();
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
                data = gson.fromJson(jsonObject.toString(), SetSnapshot.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
