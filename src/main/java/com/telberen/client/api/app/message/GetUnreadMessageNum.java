/*
 * Asks app.message.GetUnreadMessageNum for the unread count for a device and babyId, optionally
 * within a time range. The count comes back in ResponseData.unread.
 */
package com.telberen.client.api.app.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Unread Message Count
 *
 */
public class GetUnreadMessageNum extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // All four fields are sent. beginTime, endTime and babyId go out as 0 when not set, and
        // deviceId is left out when null.
        return buildCivilApi("app.message.GetUnreadMessageNum", gson.toJson(data));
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
        /** start time */
        public long beginTime;
        /** End Time */
        public long endTime;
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
                // unread is a primitive, so a reply without that key yields 0, the same as a real
                // count of zero. A parse failure leaves data null instead.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result Content
     */
    public static class ResponseData {
        /** Unread Message Count */
        public int unread;
    }
}
