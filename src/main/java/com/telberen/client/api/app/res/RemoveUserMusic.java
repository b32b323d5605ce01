/*
 * Prepares the "app.res.RemoveUserMusic" call for a list id and the music ids to drop. build()
 * serializes data with Gson for buildCivilApi. parseData() maps the reply onto a placeholder
 * ResponseData.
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

public class RemoveUserMusic extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.RemoveUserMusic", gson.toJson(data));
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
         * When unset this is sent as 0, since Gson always writes primitive fields.
         */
        public long musicListId;
        /**
         * The ids go out as a JSON array, e.g. {"musicListId":3,"musicId":[10,11]}; an untouched
         * list is sent as [].
         */
        public List<Long> musicId = new ArrayList<Long>();
    }

    public static class ResponseData {
        public int _nouse;
    }
}
