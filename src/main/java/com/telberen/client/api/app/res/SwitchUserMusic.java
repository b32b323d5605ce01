/*
 * Prepares the "app.res.SwitchUserMusic" call for a device, a music id and a play string. It reads
 * back a status, a volume and the current music entry. build() serializes data with Gson for
 * buildCivilApi. The Response from createResponse() fills ResponseData in parseData().
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SwitchUserMusic extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.SwitchUserMusic", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        /**
         * A primitive long, so it is always sent, as 0 when unset; null deviceId or play are
         * dropped from the JSON.
         */
        public long musicId;
        public String play;
    }

    public static class ResponseData {
        public String code;
        public String status;
        public int volume;
        /**
         * This is pre-created, so if the reply has no "music" key it stays a Music with id 0,
         * typeId 0 and null strings rather than null.
         */
        public Music music = new Music();

        public static class Music {
            public long id;
            public String title;
            public long typeId;
            public String typeName;
            public String cover;
            public String url;
            public String duration;
        }
    }
}
