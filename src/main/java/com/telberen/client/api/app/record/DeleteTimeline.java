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
 * Timeline Album delete album list
 * "Home Videos", "Timeline Albums" page, delete timeline data for implementation
 *
 */
public class DeleteTimeline extends CivilApiRequest {

    /**
     * recordIds are the recordId values returned by AddTimeline.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Body holds only babyId and the ID list.
        return buildCivilApi("app.record.DeleteTimeline", gson.toJson(data));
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
        /** subordinate child ID */
        public long babyId;
        /** time table of ID */
        public List<Long> recordIds = new ArrayList<Long>();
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
                // Parse failure leaves data null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Printed and swallowed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        /**
         * Placeholder for an empty reply.
         */
        public int _nouse;
    }
}
