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
 * Album module delete photo list
 * "Wonderful moments," and "baby life," photo library page, delete the photo data
 *
 */
public class DeleteBatchPhotos extends CivilApiRequest {

    /**
     * photoIds starts empty; an empty list is sent as an empty JSON array.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // babyId and the ID list are the whole body for this delete.
        return buildCivilApi("app.record.DeleteBatchPhotos", gson.toJson(data));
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
        /** photo ID */
        public List<Long> photoIds = new ArrayList<Long>();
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
                // On a parse error data stays null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Printed and not rethrown.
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
