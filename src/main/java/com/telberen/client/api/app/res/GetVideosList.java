/*
 * Prepares the "app.res.GetVideosList" call from four text parameters and reads back a list of
 * resource entries. build() turns data into JSON with Gson and hands it to buildCivilApi.
 * createResponse() provides the Response that parseData() fills from the reply's data object.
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

public class GetVideosList extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.GetVideosList", gson.toJson(data));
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

    /**
     * Every field is a String, so numeric values must be set as text: count = "20" serializes as
     * {"count":"20"}. Fields left null are omitted from the JSON.
     */
    public static class RequestData {
        public String typeId;
        public String count;
        public String mark;
        public String order;
    }

    public static class ResponseData {
        /**
         * This starts as an empty list, so if the reply lacks "resources", callers can still
         * iterate it without a null check.
         */
        public List<ResourcesElement> resources = new ArrayList<ResourcesElement>();

        public static class ResourcesElement {
            public long id;
            public String title;
            public String typeId;
            public String typeName;
            public String url;
            public String cover;
            public String duration;
        }
    }
}
