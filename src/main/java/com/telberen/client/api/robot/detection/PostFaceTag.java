/*
 * Posts a face tag to "robot.detection.PostFaceTag", made of a role id, a local timestamp and an
 * exp value. build() turns the public data object into JSON for buildCivilApi and returns that
 * call's result, and the Response made by createResponse() parses the reply into ResponseData.
 */
package com.telberen.client.api.robot.detection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PostFaceTag extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return buildCivilApi("robot.detection.PostFaceTag", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Primitive ints are always written, so a roleId or exp that was never set goes out as 0
         * instead of being left out.
         */
        public int roleId;
        public String localtime;   // @Serializable _RegexString "YYYY-MM-DD HH:mm:ss"
        public int exp;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
