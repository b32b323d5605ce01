/*
 * Builds the app.device.PlayControl call from an action, a volume, a deviceId and a nested
 * playInfo, serialized by Gson in build() for buildCivilApi. The Response maps the reply onto a
 * ResponseData with playback fields and a nested musicInfo.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PlayControl extends CivilApiRequest {

    //请求参数
    public RequestData data = new RequestData();

    public boolean build() {

        Gson gson = new Gson();
        return buildCivilApi("app.device.PlayControl", gson.toJson(data));
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

        public static class PlayInfo {

            public String source;

            public String resName;

            public String resPath;

            public long resId;

        }
        /**
         * Pre-built, so the JSON always has a playInfo object. With nothing set it serializes as
         * {"resId":0}, because the null strings are dropped and the long is not.
         */
        public PlayInfo playInfo = new PlayInfo();

        public String action;

        public String deviceId;

        /**
         * Always sent, as 0 when unset.
         */
        public int volume;

    }

    public static class ResponseData {

        public static class MusicInfo {

            public String source;

            public String cover;

            public String url;

            public String title;

            public String typeId;

            public String typeName;

            public String resPath;

            public long resId;

        }
        /**
         * Gson keeps this empty default when the reply has no musicInfo key, so readers get an
         * object with null strings and resId 0 rather than null.
         */
        public MusicInfo musicInfo = new MusicInfo();

        public int musicCount;

        public String mode;

        public String status;

        public String music;

        public int volume;

        public String code;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {

            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), PlayControl.ResponseData.class);
            } catch (JsonParseException e1) {
                e1.printStackTrace();
            }
        }
    }
}
