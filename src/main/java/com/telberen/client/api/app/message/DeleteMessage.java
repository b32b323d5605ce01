/*
 * Calls app.message.DeleteMessage with filters made of device, babyId, a time range, a read flag
 * and an explicit list of message IDs. build serializes the whole RequestData, and parseData reads
 * the reply into a ResponseData with no content.
 */
package com.telberen.client.api.app.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Message list - Delete messages
 *
 */
public class DeleteMessage extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // msgIds starts as an empty list, so an unfilled one is sent as []. babyId, beginTime,
        // endTime and readFlag are primitives and are always present, as 0 when unset.
        return buildCivilApi("app.message.DeleteMessage", gson.toJson(data));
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
        /** Read flag */
        public int readFlag;
        /** Message IDs for batch delete */
        public List<Long> msgIds = new ArrayList<Long>();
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
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // On a JsonParseException, data stays null; only the printed trace records the
                // failure.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        public int _nouse;
    }
}
