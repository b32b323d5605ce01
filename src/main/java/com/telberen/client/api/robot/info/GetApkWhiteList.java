/*
 * Fetches white-list entries under robot.info.GetApkWhiteList. build() sends whiteId and count as
 * JSON. parseData binds the reply's whiteList array into WhiteListElement objects by field name.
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

public class GetApkWhiteList
        extends CivilApiRequest
{
    public GetApkWhiteList.RequestData data = new GetApkWhiteList.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetApkWhiteList", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetApkWhiteList.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetApkWhiteList.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                this.data = gson.fromJson(data.toString(), GetApkWhiteList.ResponseData.class);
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
         * Starts as an empty list, so a reply with no whiteList key leaves it empty rather than
         * null. An explicit null in the reply does set it to null.
         */
        public List<GetApkWhiteList.ResponseData.WhiteListElement> whiteList = new ArrayList<>();

        public static class WhiteListElement
        {
            public String cover;
            public long whiteId;
            public int ts;
            public String apkName;
            public String apkPackage;
        }
    }

    public static class RequestData
    {
        /**
         * Both primitives are always sent, giving {"count":0,"whiteId":0} when left unset.
         */
        public int count;
        public long whiteId;
    }
}
