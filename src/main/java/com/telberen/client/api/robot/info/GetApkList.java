/*
 * Asks for a list of APK records under robot.info.GetApkList and binds each returned entry to an
 * ApksElement. build() serializes data with Gson at call time, so its fields must be set before
 * the call. parseData maps the reply object onto ResponseData by matching JSON keys to field
 * names.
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

public class GetApkList
        extends CivilApiRequest
{
    public GetApkList.RequestData data = new GetApkList.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetApkList", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetApkList.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetApkList.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // The JSONObject is turned back into text so Gson can bind it. On a
                // JsonParseException the trace is printed and data keeps its previous value, which
                // is null for a new Response.
                this.data = gson.fromJson(data.toString(), GetApkList.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public List<GetApkList.ResponseData.ApksElement> apks = new ArrayList<>();

        public static class ApksElement
        {
            public long apkId;
            public int ts;
            public String apkVersion;
            public String apkName;
            public String apkPackage;
            public String cover;
            public String url;
        }
    }

    public static class RequestData
    {
        /**
         * Both fields are primitives, so they are always written; an untouched request is
         * {"apkId":0,"count":0}.
         */
        public long apkId;
        public int count;
    }
}
