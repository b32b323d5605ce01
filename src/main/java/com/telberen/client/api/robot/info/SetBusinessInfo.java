/*
 * Sends business settings under robot.info.SetBusinessInfo: a businessId, a code and a preCode. It
 * reads back the business name and status. build() serializes data with Gson when called, and
 * parseData binds the reply object onto ResponseData.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetBusinessInfo
        extends CivilApiRequest
{
    public SetBusinessInfo.RequestData data = new SetBusinessInfo.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.SetBusinessInfo", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new SetBusinessInfo.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public SetBusinessInfo.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // On a JsonParseException the trace is printed and data stays null on a fresh
                // Response.
                this.data = gson.fromJson(data.toString(), SetBusinessInfo.ResponseData.class);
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
    }

    public static class RequestData
    {
        /**
         * The long is always sent, while code and preCode are omitted when null. Only businessId 7
         * gives {"businessId":7}.
         */
        public long businessId;
        public String code;
        public String preCode;
    }
}
