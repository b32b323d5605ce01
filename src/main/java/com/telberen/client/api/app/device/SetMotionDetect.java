/*
 * Builds the app.device.SetMotionDetect call from deviceId and a region list of long numbers,
 * serialized by Gson in build() for buildCivilApi. The reply maps onto a ResponseData holding only
 * _nouse.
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

public class SetMotionDetect extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetMotionDetect", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public static class RegionElement {

            /**
             * A long, so values past the int range are carried without overflow.
             */
            public long number;

        }

        /**
         * Starts empty. Adding elements with number 5 and then 7 serializes as region
         * [{"number":5},{"number":7}], in list order.
         */
        public List<RegionElement> region = new ArrayList<RegionElement>();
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
                // The reply is parsed from its text form, and extra keys are ignored.
                data = gson.fromJson(jsonObject.toString(), SetMotionDetect.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
