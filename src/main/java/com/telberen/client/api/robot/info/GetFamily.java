/*
 * Reads the family role list under robot.info.GetFamily. The request carries only a placeholder
 * field, and the reply holds the family array plus its own ts. build() produces the JSON when
 * called, and parseData binds the reply object onto ResponseData by field name.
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

public class GetFamily
        extends CivilApiRequest
{
    public GetFamily.RequestData data = new GetFamily.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetFamily", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetFamily.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetFamily.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                this.data = gson.fromJson(data.toString(), GetFamily.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public List<GetFamily.ResponseData.FamilyElement> family = new ArrayList<>();
        /**
         * Read from the top-level ts key, separate from the ts inside each family entry.
         */
        public int ts;

        public static class FamilyElement
        {
            /**
             * Bound from roleId in each family array element; 0 if the element lacks it.
             */
            public int roleId;
            public String roleName;
            public int ts;
        }
    }

    public static class RequestData
    {
        /**
         * Always serialized, so the request body is {"_nouse":0}.
         */
        public int _nouse;
    }
}
