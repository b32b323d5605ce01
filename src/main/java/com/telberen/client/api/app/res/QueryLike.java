/*
 * Prepares the "app.res.QueryLike" call for one activity id. It reads back a clicked flag and a
 * like count. build() serializes data with Gson for buildCivilApi. parseData() maps the reply onto
 * ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryLike extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.QueryLike", gson.toJson(data));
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
        /**
         * This is always serialized, so an unset request sends {"activityId":0}.
         */
        public long activityId;
    }

    public static class ResponseData {
        /**
         * If either key is missing from the reply, the field keeps its Java default of false or 0.
         */
        public boolean clickedFlag;
        public long likeTimes;
    }
}
