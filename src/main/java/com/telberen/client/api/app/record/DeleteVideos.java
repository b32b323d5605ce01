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
 * Album module delete video list
 * "Wonderful moments," and "baby life" page, the page of video data delete implementation
 *
 */
public class DeleteVideos extends CivilApiRequest {

    /**
     * beginTime and endTime are int here, unlike the long times in the message requests.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // All primitives go out as 0 when unset, including type and the time range.
        return buildCivilApi("app.record.DeleteVideos", gson.toJson(data));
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
        /** Video Type */
        public int type;
        /** start time */
        public int beginTime;
        /** End Time */
        public int endTime;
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
                // On a parse error data is null.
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
         * Placeholder; no reply content.
         */
        public int _nouse;
    }
}
