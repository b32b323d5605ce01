/*
 * Asks under robot.info.GetResListFile for a resource-list file, identified by code, version,
 * resSwitch and businessId. The reply gives a url and a ts. build() serializes data with Gson when
 * called, and parseData binds the reply onto ResponseData.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetResListFile
        extends CivilApiRequest
{
    public GetResListFile.RequestData data = new GetResListFile.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetResListFile", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetResListFile.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetResListFile.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // If binding fails, the trace is printed and data stays null on a fresh Response.
                this.data = gson.fromJson(data.toString(), GetResListFile.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public int ts;
        public String url;
    }

    public static class RequestData
    {
        /**
         * All four fields are strings and are dropped when null, so an untouched request sends {}.
         */
        public String code;
        public String version;
        public String resSwitch;
        /**
         * A String here, so it serializes quoted, e.g. "7". The businessId in GetBusinessInfo and
         * SetBusinessInfo is a long and is sent as a number.
         */
        public String businessId;
    }
}
