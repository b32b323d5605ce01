/*
 * Reads push-type settings under robot.info.GetPushType. The request carries only a placeholder
 * field. The reply's pushTypes array is mapped into PushTypesElement objects, each pairing a type
 * string with an enable flag.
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

public class GetPushType
        extends CivilApiRequest
{
    public GetPushType.RequestData data = new GetPushType.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetPushType", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetPushType.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetPushType.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Keys are matched to fields by exact name, such as pushTypes and enable.
                this.data = gson.fromJson(data.toString(), GetPushType.ResponseData.class);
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
         * Empty, not null, when the reply lacks pushTypes.
         */
        public List<GetPushType.ResponseData.PushTypesElement> pushTypes = new ArrayList<>();

        public static class PushTypesElement
        {
            /**
             * false whenever the element omits enable.
             */
            public boolean enable;
            public String type;
        }
    }

    public static class RequestData
    {
        /**
         * Always serialized, so the body is {"_nouse":0}.
         */
        public int _nouse;
    }
}
