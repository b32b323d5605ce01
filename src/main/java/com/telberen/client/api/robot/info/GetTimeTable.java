/*
 * Reads a timetable under robot.info.GetTimeTable. The request sends only a placeholder field.
 * Each timetable entry in the reply binds to a TimetableElement with begin, end, id, ts and name.
 * build() produces the JSON when called, and parseData fills data from the reply object.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetTimeTable
        extends CivilApiRequest
{
    public GetTimeTable.RequestData data = new GetTimeTable.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetTimeTable", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetTimeTable.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetTimeTable.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // A failed parse prints the trace and leaves data unchanged, null for a new
                // Response.
                this.data = gson.fromJson(data.toString(), GetTimeTable.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        /**
         * Starts empty, so a reply without timetable gives an empty list, not null.
         */
        public List<GetTimeTable.ResponseData.TimetableElement> timetable = new ArrayList<>();

        public static class TimetableElement
        {
            /**
             * begin and end are kept as the strings received; no time parsing is done here.
             */
            public String begin;
            public String end;
            public int id;
            public int ts;
            public String name;
        }
    }

    public static class RequestData
    {
        /**
         * Always written, so the body is {"_nouse":0}.
         */
        public int _nouse;
    }
}
