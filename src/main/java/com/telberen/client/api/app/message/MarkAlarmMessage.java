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
 * Mark messages (read messages and delete messages interface)
 *
 */
public class MarkAlarmMessage extends CivilApiRequest {

    /**
     * markAction selects the meaning of the other fields: 0 uses the time range, 1 uses markIds.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // markAction defaults to 0 when unset, so a request meant to mark as read must set it to 1
        // explicitly.
        return buildCivilApi("app.message.MarkAlarmMessage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Response for the mark result.
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /** device ID */
        public String deviceId;
        /** Channel Id */
        public String channelId;
        /** markAction == 0, delete time to use, start time, included; */
        public long beginTime;
        /** markAction == 0, delete time to use, end time, excluded */
        public long endTime;
        /** message ID table */
        public List<Long> markIds = new ArrayList<Long>();
        /** 0 - delete (in accordance with time), 1 - read, the default value is 0. */
        public int markAction;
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
                // Failure leaves data null after printing.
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
        /**
         * Placeholder; no content is read from the reply.
         */
        public int _nouse;
    }
}
