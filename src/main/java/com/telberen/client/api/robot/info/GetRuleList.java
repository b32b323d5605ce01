/*
 * Fetches rules under robot.info.GetRuleList for a given version. The reply holds a rules array,
 * each rule with a type, a url and a ts, plus one business object. parseData maps both onto
 * ResponseData in a single Gson call.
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

public class GetRuleList
        extends CivilApiRequest
{
    public GetRuleList.RequestData data = new GetRuleList.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetRuleList", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetRuleList.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetRuleList.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Reply keys that match no field are ignored, and missing ones leave the
                // initializer values.
                this.data = gson.fromJson(data.toString(), GetRuleList.ResponseData.class);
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
         * Empty rather than null when the reply omits rules.
         */
        public List<GetRuleList.ResponseData.RulesElement> rules = new ArrayList<>();
        /**
         * Pre-built, so a reply without a business key leaves businessId 0, businessName null and
         * faceCaptureSwitch 0.
         */
        public GetRuleList.ResponseData.Business business = new GetRuleList.ResponseData.Business();

        public static class Business
        {
            public long businessId;
            public String businessName;
            public int faceCaptureSwitch;
        }

        public static class RulesElement
        {
            public int ts;
            public String type;
            public String url;
        }
    }

    public static class RequestData
    {
        /**
         * Omitted when null, giving an empty {} body.
         */
        public String version;
    }
}
