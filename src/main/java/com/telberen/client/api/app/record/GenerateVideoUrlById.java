/*
 * Asks app.record.GenerateVideoUrlById for a video's stream details. It sends deviceId, babyId,
 * videoId and a type code, and reads back a url and a domain.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Video acquisition stream information
 *
 */
public class GenerateVideoUrlById extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // type is an int primitive, so an unset type is sent as 0 together with the other fields.
        return buildCivilApi("app.record.GenerateVideoUrlById", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /** device ID */
        public String deviceId;
        /** subordinate child ID */
        public long babyId;
        /** Video ID */
        public long videoId;
        /** Video Type */
        public int type;
    }

    /**
     * Return result
     */
    public static class Response extends CivilApiResponse {
        /** @see ResponseData */
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // url and domain are filled independently, so a reply with only one of them leaves
                // the other null. A malformed reply leaves data null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        /** Video URL */
        public String url;
        /** Domain name */
        public String domain;
    }
}
