/*
 * Prepares the "app.res.PushToRobot" call, which describes one resource with nested details, and
 * reads back a status reply. build() serializes data, including the nested ResObject, with Gson
 * for buildCivilApi. parseData() maps the reply's data object, including its nested MusicInfo,
 * onto ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PushToRobot extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.PushToRobot", gson.toJson(data));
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
        public String type;
        public long resId;
        /**
         * isForce, like the other primitive fields here, is always present in the JSON and is sent
         * as 0 when not set.
         */
        public int isForce;
        public String robotId;
        public String source;
        /**
         * Because this is created up front, callers can assign its fields directly, and it is
         * always sent as a nested object. Even untouched, it still carries albumId 0, episode 0
         * and duration 0.
         */
        public ResObject resObject = new ResObject();

        public static class ResObject {
            public String resUrl;
            public String resName;
            public String resThumbUrl;
            public long albumId;
            public String albumName;
            public int episode;
            public int duration;
        }
    }

    public static class ResponseData {
        /**
         * This is a String. If the reply puts a JSON object under "music", Gson throws
         * JsonSyntaxException, the catch in parseData prints it, and data is not assigned.
         */
        public String music;
        public String code;
        public String status;
        public int curAction;
        /**
         * This is pre-created, so a reply without "musicInfo" leaves an empty MusicInfo here
         * instead of null.
         */
        public MusicInfo musicInfo = new MusicInfo();
        public int volume;

        public static class MusicInfo {
            public String source;
            public long resId;
            public String resPath;
        }
    }
}
