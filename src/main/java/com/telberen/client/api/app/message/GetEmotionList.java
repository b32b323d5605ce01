/*
 * Fetches the emotion list through app.message.GetEmotionList. The request carries no real
 * parameters. The reply is mapped into a two-level list: emotion types, each holding its emotions
 * with thumbnail, animation address and name.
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
 * Pull animation motion library list
 *
 */
public class GetEmotionList extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // With only _nouse in RequestData, the body is always {"_nouse":0} unless a caller sets
        // that field.
        return buildCivilApi("app.message.GetEmotionList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /**
         * This is the only field, so the request has a fixed shape.
         */
        public int _nouse;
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
                // Gson builds the nested lists by matching the keys emotionTypes, emotions, type,
                // typeName, thumbUrl, dynamicUrl and emotionName to field names. A missing list
                // key leaves that list at its initialized empty value.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // On malformed JSON the whole data object stays null, not partly filled.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result Content
     */
    public static class ResponseData {
        /** data */
        public List<EmotionTypesElement> emotionTypes = new ArrayList<EmotionTypesElement>();

        /**
         * Data
         */
        public static class EmotionTypesElement {
            /** Type ID */
            public String type;
            /** Name */
            public String typeName;
            /** Action Information */
            public List<EmotionsElement> emotions = new ArrayList<EmotionsElement>();

            /**
             * Action Information
             */
            public static class EmotionsElement {
                /** Animated thumbnail */
                public String thumbUrl;
                /** Animation address */
                public String dynamicUrl;
                /** Animation Name */
                public String emotionName;
            }
        }
    }
}
