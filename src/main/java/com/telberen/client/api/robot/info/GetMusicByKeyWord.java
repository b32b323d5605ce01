/*
 * Searches albums under robot.info.GetMusicByKeyWord with a keyword string. The reply's albumList
 * is an array. Each album element carries one matchMusic object rather than a track list. build()
 * serializes data at call time, and parseData binds the reply into these nested classes.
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

public class GetMusicByKeyWord
        extends CivilApiRequest
{
    public GetMusicByKeyWord.RequestData data = new GetMusicByKeyWord.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetMusicByKeyWord", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetMusicByKeyWord.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetMusicByKeyWord.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // On a JsonParseException the trace is printed and data keeps its prior value,
                // null for a new Response.
                this.data = gson.fromJson(data.toString(), GetMusicByKeyWord.ResponseData.class);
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
         * One element per album in the reply; empty when the key is missing.
         */
        public List<GetMusicByKeyWord.ResponseData.AlbumListElement> albumList = new ArrayList<>();

        public static class AlbumListElement
        {
            public long albumId;
            public String desc;
            public String albumName;
            public String coverUrl;
            public int sets;
            public long playNum;
            public int musicQuantity;
            public int sourceType;
            /**
             * A single track per album, pre-built so an album element lacking matchMusic still
             * yields an object with null strings and zero numbers.
             */
            public GetMusicByKeyWord.ResponseData.AlbumListElement.MatchMusic matchMusic = new GetMusicByKeyWord.ResponseData.AlbumListElement.MatchMusic();

            public static class MatchMusic
            {
                public String musicName;
                public String musicUrl;
                public int duration;
                public String musicCoverUrl;
                public long id;
                public int musicType;
            }
        }
    }

    public static class RequestData
    {
        /**
         * Dropped from the JSON when null, so an unset request sends {}; keyword "abc" sends
         * {"keyword":"abc"}.
         */
        public String keyword;
    }
}
