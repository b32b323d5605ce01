/*
 * Requests face photos under robot.info.GetFacePhoto, filtered by a type value and a list of role
 * ids. The reply is two levels deep: rolePhotos holds one entry per role, and each entry holds its
 * own photos list. parseData binds both levels in one Gson call from the reply object.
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

public class GetFacePhoto
        extends CivilApiRequest
{
    public GetFacePhoto.RequestData data = new GetFacePhoto.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.GetFacePhoto", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new GetFacePhoto.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public GetFacePhoto.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                // Gson builds the nested RolePhotosElement and PhotosElement objects through their
                // no-argument constructors. Their list initializers therefore apply wherever a key
                // is absent.
                this.data = gson.fromJson(data.toString(), GetFacePhoto.ResponseData.class);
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
         * Empty rather than null when the reply has no rolePhotos key.
         */
        public List<GetFacePhoto.ResponseData.RolePhotosElement> rolePhotos = new ArrayList<>();

        public static class RolePhotosElement
        {
            public int roleId;
            public String roleName;
            /**
             * Photos of one role, each carrying its own photoId, index, tag and imgUrl. It starts
             * empty when the key is missing.
             */
            public List<GetFacePhoto.ResponseData.RolePhotosElement.PhotosElement> photos = new ArrayList<>();

            public static class PhotosElement
            {
                public int index;
                public long photoId;
                public String tag;
                /**
                 * A long here, unlike the int ts fields in the other response classes of this
                 * package.
                 */
                public long ts;
                public String imgUrl;
            }
        }
    }

    public static class RequestData
    {
        public int type;
        /**
         * type is always written; with nothing set the body is {"type":0,"roleId":[]}.
         */
        public List<Integer> roleId = new ArrayList<>();
    }
}
