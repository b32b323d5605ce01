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
 * Get the class schedule
 *
 */
public class GetClassSchedule extends CivilApiRequest {

    /**
     * Only babyId selects the schedule.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Unset babyId is sent as 0.
        return buildCivilApi("app.record.GetClassSchedule", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        // Response reads the schedule list.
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
                // Missing schedule keeps the empty list; a parse failure leaves data null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Printed only.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result Content
     */
    public static class ResponseData {
        /** Course Information */
        public List<ScheduleElement> schedule = new ArrayList<ScheduleElement>();

        /**
         * Information of the course
         */
        public static class ScheduleElement {
            /** Course IDs */
            public long fileId;
            /** Course Name */
            public String className;
            /** Course type */
            public String classType;
            /** Course time */
            public int classTime;
            /** Video address */
            public String url;
            /** Course cover */
            public String coverUrl;
            /** The type of resources, 0 picture, 1 video */
            public int resType;
            /** Acquisition method */
            public int sourceType;
        }
    }
}
