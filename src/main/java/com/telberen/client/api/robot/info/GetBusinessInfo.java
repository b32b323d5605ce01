/*
 * Looks up business details under robot.info.GetBusinessInfo by businessId and code. The reply's
 * name, status and resSwitch are bound onto ResponseData. build() serializes data with Gson when
 * called, and parseData fills the Response later from the reply object.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetBusinessInfo
        extends CivilApiRequest
{
    public GetBusinessInfo.RequestData data = new GetBusinessInfo.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetBusinessInfo", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetBusinessInfo.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetBusinessInfo.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // If parsing fails, the stack trace is printed and data is left as it was, null on
                // a new Response.
                this.data = gson.fromJson(data.toString(), GetBusinessInfo.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public String name;
        public int status;
        public String resSwitch;
    }

    public static class RequestData
    {
        /**
         * Always sent because it is a long. code is dropped when null, so setting only businessId
         * 7 gives {"businessId":7}.
         */
        public long businessId;
        public String code;
    }
}
