/*
 * Asks app.record.GenerateTimelineRecordUrlById for the video address of one timeline record,
 * identified by babyId and recordId. The reply's url is read into ResponseData by the Response
 * from createResponse.
 */
package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Timeline Album Get stream information
 *
 */
public class GenerateTimelineRecordUrlById extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // No deviceId is sent here; the request is made only of the two long IDs, each 0 when
        // unset.
        return buildCivilApi("app.record.GenerateTimelineRecordUrlById", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /** subordinate child ID */
        public long babyId;
        /** Timeline record ID */
        public long recordId;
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
                // Any keys in the reply other than url are ignored by Gson, and a missing url
                // leaves the field null.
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
