package com.telberen.client.api.app.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Home video timeline volume added
 *
 */
public class AddTimeline extends CivilApiRequest {

    /**
     * createDate is an int while babyId and resId are longs, so the fields must be given values
     * that fit these types.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Sends every field; unset from and cloudRecordPath are omitted as nulls, unset numbers
        // sent as 0.
        return buildCivilApi("app.record.AddTimeline", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Response reads the new recordId.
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
        /** Type source: album; Watermarking: watermark */
        public String from;
        /** Video recording time */
        public int createDate;
        /** Time Axis Recording Path Video name */
        public String cloudRecordPath;
        /** The ID is already watermarking the photo or video resource ID */
        public long resId;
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
                // If parsing fails data is null and no recordId is available.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Error is only printed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result Content
     */
    public static class ResponseData {
        /** Time timeline record ID */
        public long recordId;
    }
}
