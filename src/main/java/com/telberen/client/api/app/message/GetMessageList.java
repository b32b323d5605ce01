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
 * Message list - Get messages
 *
 */
public class GetMessageList extends CivilApiRequest {

    /**
     * msgId together with count drives paging, so reuse an object only after updating msgId.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // All numeric fields are sent with 0 when not set, so the server receives 0 for unset
        // times, msgId and readFlag.
        return buildCivilApi("app.message.GetMessageList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Response parses the messages list for this page.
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
        /** Message ID, pagination message used */
        public long msgId;
        /** single page data count */
        public int count;
        /** Read flag */
        public int readFlag;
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
                // A missing messages key keeps the initialized empty list; a parse error leaves
                // data null instead.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // The exception is printed and swallowed, so the caller sees null data with no
                // error thrown.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result Content
     */
    public static class ResponseData {
        /** Message Data Collection */
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();

        /**
         * Message Data
         */
        public static class MessagesElement {
            /** Message ID */
            public long msgId;
            /** Message Type */
            public int type;
            /** device ID */
            public String deviceId;
            /** Name */
            public String name;
            /** Message Description */
            public String remark;
            /** Time */
            public long time;
            /** Read Logo */
            public int readFlag;
            /** Message Thumbnail */
            public String thumbUrl;
            /** Picture Full path */
            public String picUrl;
            /** Local date */
            public String localDate;
        }
    }
}
