/*
 * Fetches weather for a region under robot.info.GetRegionWeather. The request gives province,
 * city, area, startDate, diff and days. The reply's weathers array binds to WeathersElement
 * objects, each with a nested index holding an aqi object. Field names such as min_air_temperature
 * are in snake_case because the default Gson matches JSON keys to field names with no renaming.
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

public class GetRegionWeather
        extends CivilApiRequest
{
    public GetRegionWeather.RequestData data = new GetRegionWeather.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetRegionWeather", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetRegionWeather.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetRegionWeather.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Gson's String binding also accepts JSON numbers, so a numeric air_temperature of
                // 21 is stored as the text "21" rather than failing.
                this.data = gson.fromJson(data.toString(), GetRegionWeather.ResponseData.class);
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
         * One element per weather entry in the reply; empty when the key is absent.
         */
        public List<GetRegionWeather.ResponseData.WeathersElement> weathers = new ArrayList<>();

        public static class WeathersElement
        {
            public String date;
            /**
             * Pre-built, so a missing index key leaves an Index whose aqi has null title and desc.
             */
            public GetRegionWeather.ResponseData.WeathersElement.Index index = new GetRegionWeather.ResponseData.WeathersElement.Index();
            public String quality;
            public String min_air_temperature;
            public String wind_power;
            public String weather;
            public String wind_direction;
            public String city;
            public String weather_pic;
            public String weather_code;
            public String air_temperature;
            public String max_air_temperature;
            public String area;
            public String tts;
            public String province;

            public static class Index
            {
                /**
                 * Likewise pre-built inside Index, so the chain data.weathers.get(i).index.aqi
                 * yields an object even when those keys are missing.
                 */
                public GetRegionWeather.ResponseData.WeathersElement.Index.Aqi aqi = new GetRegionWeather.ResponseData.WeathersElement.Index.Aqi();

                public static class Aqi
                {
                    public String title;
                    public String desc;
                }
            }
        }
    }

    /**
     * The strings are omitted when null, while diff and days are always sent. Setting only city
     * "abc" gives {"city":"abc","diff":0,"days":0}.
     */
    public static class RequestData
    {
        public String province;
        public String city;
        public String startDate;
        public int diff;
        public int days;
        public String area;
    }
}
