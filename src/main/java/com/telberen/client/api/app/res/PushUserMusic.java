/*
 * Prepares the "app.res.PushUserMusic" call for a device, a mode, a list id and chosen music ids.
 * It reads back a status with the current music entry. build() serializes data with Gson for
 * buildCivilApi, and the Response from createResponse() fills ResponseData in parseData().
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

public class PushUserMusic extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.PushUserMusic", gson.toJson(data));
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
        public String mode;
        /**
         * This is a primitive long, so it is sent as 0 when never set, while null deviceId or mode
         * are left out.
         */
        public long musicListId;
        /**
         * The ids go out as a JSON array: adding 5 and 8 gives "musicId":[5,8], and an untouched
         * list gives [].
         */
        public List<Long> musicId = new ArrayList<Long>();
    }

    public static class ResponseData {
        public String code;
        public String status;
        public int volume;
        /**
         * If the reply lacks "music", this keeps the Music created here, with id 0 and null
         * strings.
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
