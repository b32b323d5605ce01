/*
 * Prepares the "app.res.ModifyUserMusicListOrder" call from a list id and an ordered list of ids.
 * build() serializes data with Gson for buildCivilApi, and parseData() maps the reply onto a
 * ResponseData that holds nothing beyond a placeholder.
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

public class ModifyUserMusicListOrder extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.ModifyUserMusicListOrder", gson.toJson(data));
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
        public long musicListId;
        /**
         * The list is written as a JSON array in its current order, e.g. [12,9,30]. An untouched
         * request sends [] because the list starts empty.
         */
        public List<Long> musicListOrder = new ArrayList<Long>();
    }

    public static class ResponseData {
        /**
         * Gson ignores reply keys that have no matching field, so this stays 0 unless the reply
         * carries "_nouse".
         */
        public int _nouse;
    }
}
