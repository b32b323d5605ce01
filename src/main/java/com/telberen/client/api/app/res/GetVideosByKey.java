/*
 * Prepares the "app.res.GetVideosByKey" call from a single key string and reads back a list of
 * video entries. build() turns data into JSON with Gson for buildCivilApi. The Response made by
 * createResponse() then maps the reply's data object onto ResponseData in parseData().
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetVideosByKey extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // When key is null, Gson drops it and the payload is "{}"; key "cat" gives {"key":"cat"}.
        return buildCivilApi("app.res.GetVideosByKey", gson.toJson(data));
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
                // Gson builds ResponseData through its no-arg constructor, so a reply with no
                // "videoList" key leaves the initialized empty list rather than null.
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String key;
    }

    public static class ResponseData {
        public List<VideoListElement> videoList = new ArrayList<VideoListElement>();

        public static class VideoListElement {
            public long videoId;
            public String videoName;
            public String desc;
            public int videoType;
            public String thumbUrl;
            public String videoUrl;
            /**
             * duration is read as text while ts is an int; a reply value Gson can't convert to
             * these types raises JsonSyntaxException, a JsonParseException, which the catch above
             * handles.
             */
            public String duration;
            public int ts;
            public long albumId;
        }
    }
}
