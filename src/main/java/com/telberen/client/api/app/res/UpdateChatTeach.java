/*
 * Prepares the "app.res.UpdateChatTeach" call that carries a device id, a chat id, and a question
 * with its answer. build() serializes data with Gson for buildCivilApi. parseData() maps the reply
 * onto a placeholder ResponseData.
 */
package com.telberen.client.api.app.res;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UpdateChatTeach extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("app.res.UpdateChatTeach", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        /**
         * chatId is always written and is sent as 0 when unset. The three String fields are left
         * out while they are null.
         */
        public long chatId;
        public String question;
        public String answer;
    }

    public static class ResponseData {
        /**
         * Gson drops reply keys without a matching field, so only a "_nouse" key would change this
         * from 0.
         */
        public int _nouse;
    }
}
