/*
 * Builds the app.device.PushInfo call. The caller adds entries to infos and sets deviceId, build()
 * serializes data with Gson for buildCivilApi, and the reply is read into a ResponseData holding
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

public class PushInfo extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.PushInfo", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        /**
         * Each entry carries three strings, and any left null is dropped, so an entry with only
         * type set serializes with just that key.
         */
        public static class InfosElement {

            public String type;

            public String content;

            public String fileId;

        }

        /**
         * Empty but not null at construction, so with no entries added the request sends an empty
         * infos array.
         */
        public List<InfosElement> infos = new ArrayList<InfosElement>();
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
                data = gson.fromJson(jsonObject.toString(), PushInfo.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
