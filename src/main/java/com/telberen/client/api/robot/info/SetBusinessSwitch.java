/*
 * Sends a switch value under robot.info.SetBusinessSwitch for a business given by id and code. The
 * reply is bound to a class holding only the placeholder _nouse, so any other reply keys are
 * dropped during parsing.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetBusinessSwitch
        extends CivilApiRequest
{
    public SetBusinessSwitch.RequestData data = new SetBusinessSwitch.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.SetBusinessSwitch", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new SetBusinessSwitch.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public SetBusinessSwitch.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Gson ignores keys with no matching field, so only a reply key named _nouse
                // reaches data.
                this.data = gson.fromJson(data.toString(), SetBusinessSwitch.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public int _nouse;
    }

    public static class RequestData
    {
        /**
         * All three are strings and are dropped when null. businessId is sent quoted, e.g.
         * {"businessId":"7"}, unlike the numeric one in SetBusinessInfo.
         */
        public String businessId;
        public String code;
        public String resSwitch;
    }
}
