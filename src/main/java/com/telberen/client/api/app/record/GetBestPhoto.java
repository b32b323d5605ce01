/*
 * Asks app.record.GetBestPhoto for the album cover photos of one babyId. The reply is mapped into
 * a date, a type code and a list of records, each record holding an original and a thumbnail URL.
 */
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
 * Gets the album cover figure
 *
 */
public class GetBestPhoto extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body is just {"babyId":N}; babyId is sent as 0 if never set.
        return buildCivilApi("app.record.GetBestPhoto", gson.toJson(data));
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
                // Gson fills date and type at the top level and then one RecordsElement for each
                // object in the records array. If the records key is absent, the initialized empty
                // list remains, so callers can iterate it without a null check once data is
                // non-null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // When parsing fails, data stays null, so the empty-list default is not available
                // in that case.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        /** Photo shooting date */
        public String date;
        /** Photo Type */
        public int type;
        /** Photo records */
        public List<RecordsElement> records = new ArrayList<RecordsElement>();

        /**
         * Photo record
         */
        public static class RecordsElement {
            /** Photograph original URL */
            public String srcUrl;
            /** Photo Thumbnails URL */
            public String thumbUrl;
        }
    }
}
