/*
 * Prepares the "app.res.GetVideoTypeList" call and reads back a list of type entries. The caller
 * sets data.parent, then build() turns data into JSON with Gson and passes it to buildCivilApi.
 * createResponse() supplies a Response whose parseData() maps the reply's data object onto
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

public class GetVideoTypeList extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so with parent unset the payload is "{}", and
        // with parent "7" it is {"parent":"7"}; the boolean from buildCivilApi is returned
        // unchanged.
        return buildCivilApi("app.res.GetVideoTypeList", gson.toJson(data));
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
                // If the JSON does not fit ResponseData, Gson throws a JsonParseException; its
                // stack trace is printed and data keeps its old value, which is null on a fresh
                // Response.
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String parent;
    }

    public static class ResponseData {
        public List<TypesElement> types = new ArrayList<TypesElement>();

        public static class TypesElement {
            public long id;
            public String type;
            public String nameImg;
            public String typeCoverUrl;
            public String listCoverUrl;
            public String robotCoverUrl;
            public String parent;
        }
    }
}
