package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Album module delete home video list
 * "Baby video" page, delete the home video data to achieve
 *
 */
public class DeleteGrowupVideos extends CivilApiRequest {

    /**
     * delIds starts empty and is sent as an empty array if nothing is added.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Unset deviceId is dropped from the JSON; babyId is sent as 0 if unset.
        return buildCivilApi("app.record.DeleteGrowupVideos", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Response for the delete result.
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
        public List<Long> delIds = new ArrayList<Long>();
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
                // A parse failure leaves data null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Printed only.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        /**
         * Placeholder; reply has no content.
         */
        public int _nouse;
    }
}
