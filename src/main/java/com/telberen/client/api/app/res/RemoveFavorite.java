/*
 * Prepares the "app.res.RemoveFavorite" call for one resource id. Gson serializes data for
 * buildCivilApi, and parseData() maps the reply onto a ResponseData that holds only a placeholder.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class RemoveFavorite extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.RemoveFavorite", gson.toJson(data));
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
         * This is a primitive long, so resId 42 gives {"resId":42} and an unset request sends
         * {"resId":0}.
         */
        public long resId;
    }

    public static class ResponseData {
        /**
         * Reply keys other than "_nouse" are ignored by Gson, so this usually stays 0.
         */
        public int _nouse;
    }
}
