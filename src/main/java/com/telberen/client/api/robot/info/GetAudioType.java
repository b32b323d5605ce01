/*
 * Queries audio types under robot.info.GetAudioType with a single type string. The reply's types
 * array is mapped into TypesElement objects, each with an id, a thumbUrl and a type. build() must
 * follow setting data.type, because the JSON is produced at that moment.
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

public class GetAudioType
        extends CivilApiRequest
{
    public GetAudioType.RequestData data = new GetAudioType.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        // Gson leaves out null fields, so with type unset the body is {}, and with type "abc" it
        // is {"type":"abc"}.
        return buildCivilApi("robot.info.GetAudioType", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetAudioType.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetAudioType.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Keys in the reply that match no field are ignored. Fields whose keys are absent
                // keep their defaults: 0, null, or the empty list.
                this.data = gson.fromJson(data.toString(), GetAudioType.ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public List<GetAudioType.ResponseData.TypesElement> types = new ArrayList<>();

        public static class TypesElement
        {
            public long id;
            public String thumbUrl;
            public String type;
        }
    }

    public static class RequestData
    {
        public String type;
    }
}
