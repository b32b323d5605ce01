/*
 * Sends role ids under the method name robot.info.DeleteFacePhoto and reads back the reply body.
 * The caller fills data.roleId first. build() then turns data into JSON with Gson, and
 * createResponse() supplies a Response whose parseData maps the reply object onto ResponseData.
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

public class DeleteFacePhoto
        extends CivilApiRequest
{
    /**
     * Read only when build() runs, so edits made afterwards are not in the JSON already produced.
     * With roles 3 and 5 added the body is {"roleId":[3,5]}, and with none it is {"roleId":[]}.
     */
    public DeleteFacePhoto.RequestData data = new DeleteFacePhoto.RequestData();

    public boolean build()
    {
        Gson gson = new Gson();
        return buildCivilApi("robot.info.DeleteFacePhoto", gson.toJson(data));
    }

    public TelberenResponse createResponse()
    {
        return new DeleteFacePhoto.Response();
    }

    public static class Response
            extends CivilApiResponse
    {
        public DeleteFacePhoto.ResponseData data;

        public void parseData(JSONObject data)
        {
            Gson gson = new Gson();
            try
            {
                this.data = gson.fromJson(data.toString(), DeleteFacePhoto.ResponseData.class);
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
        public List<Integer> roleId = new ArrayList<>();
    }
}
