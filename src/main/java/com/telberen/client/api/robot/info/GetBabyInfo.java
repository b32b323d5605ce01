/*
 * Fetches one record under robot.info.GetBabyInfo. The request carries no real parameters, and the
 * reply is bound flat onto ResponseData. Reply keys must match the field names exactly, such as
 * babyId or nickname, because the default Gson applies no renaming.
 */
package com.telberen.client.api.robot.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetBabyInfo
        extends CivilApiRequest
{
    public GetBabyInfo.RequestData data = new GetBabyInfo.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetBabyInfo", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetBabyInfo.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetBabyInfo.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // On a JsonParseException, such as a non-numeric sex value, the trace is printed
                // and data stays null for a fresh Response.
                this.data = gson.fromJson(data.toString(), GetBabyInfo.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public String userId;
        public String icon;
        public String nickname;
        public long babyId;
        public String birthday;
        public int sex;
        public int ts;
    }

    public static class RequestData
    {
        /**
         * The request's only field; as an int it is always written, so the body is {"_nouse":0}
         * rather than empty.
         */
        public int _nouse;
    }
}
