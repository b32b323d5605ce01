/*
 * Checks for a newer version under robot.info.GetLatestVersion by sending the current version and
 * deviceModel. The reply is bound flat onto ResponseData. It gives whether the upgrade is forced,
 * a url, a size, a memo, lastestVersion and eTag.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetLatestVersion
        extends CivilApiRequest
{
    public GetLatestVersion.RequestData data = new GetLatestVersion.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetLatestVersion", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetLatestVersion.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetLatestVersion.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // A failed parse prints the trace and leaves data null on a fresh Response.
                this.data = gson.fromJson(data.toString(), GetLatestVersion.ResponseData.class);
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
         * false when the reply omits the key.
         */
        public boolean forcedUpgrade;
        public String url;
        /**
         * A long, so sizes beyond the int range are read without overflow.
         */
        public long size;
        public String memo;
        public String lastestVersion;
        public String eTag;
    }

    public static class RequestData
    {
        /**
         * Both request fields are strings and are omitted when null; an untouched request sends
         * {}.
         */
        public String version;
        public String deviceModel;
    }
}
