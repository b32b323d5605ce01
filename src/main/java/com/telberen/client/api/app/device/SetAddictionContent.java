/*
 * Builds the app.device.SetAddictionContent call. deviceId plus four int fields are serialized by
 * Gson in build() and passed to buildCivilApi, and the reply maps onto a ResponseData holding only
 * _nouse.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetAddictionContent extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.SetAddictionContent", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public String deviceId;

        /**
         * The four int fields are always written, and one left unset goes out as 0, so the JSON
         * cannot tell unset from zero.
         */
        public int questiontype;

        public int playtime;

        public int playcounts;

        public int playinterval;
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
                data = gson.fromJson(jsonObject.toString(), SetAddictionContent.ResponseData.class);
            } catch (JsonParseException e1) {
                // A bad reply only prints its trace, leaving data as it was.
                e1.printStackTrace();
            }
        }
    }
}
