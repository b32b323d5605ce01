/*
 * Prepares the "app.res.QueryJoinInfo" call for a user id and an activity id. It reads back a join
 * flag and a share URL. build() serializes data with Gson for buildCivilApi, and parseData() maps
 * the reply's data object onto ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryJoinInfo extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.QueryJoinInfo", gson.toJson(data));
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
         * Both ids are primitive longs, so they are always sent; leaving userId unset sends
         * "userId":0.
         */
        public long userId;
        public long activityId;
    }

    public static class ResponseData {
        /**
         * This defaults to false and userShareUrl to null when the reply omits them.
         */
        public boolean isJoin;
        public String userShareUrl;
    }
}
