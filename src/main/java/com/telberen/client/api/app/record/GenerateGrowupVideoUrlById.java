/*
 * Asks app.record.GenerateGrowupVideoUrlById for a playable address for one video, given deviceId,
 * babyId and videoId. The Response maps the reply's url field into ResponseData.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Obtain stream information for video
 *
 */
public class GenerateGrowupVideoUrlById extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // videoId and babyId are long primitives, so an unset one is sent as 0 rather than left
        // out.
        return buildCivilApi("app.record.GenerateGrowupVideoUrlById", gson.toJson(data));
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
                // url stays null when the reply lacks that key, and data stays null when the JSON
                // cannot be parsed.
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
    }
}
