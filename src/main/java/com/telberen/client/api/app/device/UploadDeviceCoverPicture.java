/*
 * Calls app.device.UploadDeviceCoverPicture. It sends a device, a channel, a picture type and the
 * picture as a string inside the JSON body. The only result read back is picUrl.
 */
package com.telberen.client.api.app.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Upload a custom device cover (string base64)
 * 
 */
public class UploadDeviceCoverPicture extends CivilApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // pictureData is sent inline as one JSON string field, so the request grows with the
        // picture.
        return buildCivilApi("app.device.UploadDeviceCoverPicture", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Request parameters
     */
    public static class RequestData {
        /** device ID */
        public String deviceId;
        /** Channel Id */
        public String channelId;
        /** Photo Types JPEG,png */
        public String pictureType;
        /** Photo data */
        public String pictureData;
    }

    /**
     * Return result
     */
    public static class Response extends CivilApiResponse {
        /** @see ResponseData */
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // picUrl is filled only when the reply has a picUrl key; otherwise it stays null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Return result pending
     */
    public static class ResponseData {
        /**
         * Null either when the key is absent or when parsing failed, in which case data itself is
         * null.
         */
        public String picUrl;
    }
}
