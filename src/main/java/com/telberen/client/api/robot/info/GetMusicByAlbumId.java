/*
 * Loads one album and its tracks under robot.info.GetMusicByAlbumId, given an albumId. The reply
 * is a single albumList object, not an array. That object holds album details and a musicList
 * array of tracks. parseData binds the whole tree in one Gson call.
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

public class GetMusicByAlbumId
        extends CivilApiRequest
{
    public GetMusicByAlbumId.RequestData data = new GetMusicByAlbumId.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetMusicByAlbumId", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetMusicByAlbumId.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetMusicByAlbumId.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Nested classes are built through their default constructors, so any absent key
                // leaves that field's initializer value in place.
                this.data = gson.fromJson(data.toString(), GetMusicByAlbumId.ResponseData.class);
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
         * An object despite its name, and pre-built. If the reply has no albumList key,
         * data.albumList is a default AlbumList with zero numbers and an empty musicList, not
         * null.
         */
        public GetMusicByAlbumId.ResponseData.AlbumList albumList = new GetMusicByAlbumId.ResponseData.AlbumList();

        public static class AlbumList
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
             * Tracks of the album, each with musicName, musicUrl, duration, musicCoverUrl, id and
             * musicType. It starts empty.
             */
            public List<GetMusicByAlbumId.ResponseData.AlbumList.MusicListElement> musicList = new ArrayList<>();

            public static class MusicListElement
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
         * Always written; an unset request is {"albumId":0}.
         */
        public long albumId;
    }
}
