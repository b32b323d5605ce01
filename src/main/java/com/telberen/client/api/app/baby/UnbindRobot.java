/*
 * Unbinds a robot from a baby. The request gives the baby id and the robot's deviceId, with an
 * optional flag to delete cloud records. build serializes it with Gson for ACTION, and
 * createResponse's Response parses a reply that has no useful fields.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UnbindRobot extends CivilApiRequest {

    public static final String ACTION = "app.baby.UnbindRobot";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]宝贝id
        public long babyId;
        // [必须]机器人deviceId
        public String deviceId;
        // [可选]删除云端记录(视频，相册)
        public boolean deleteCloudRecords;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // deleteCloudRecords is a primitive boolean, so it is always sent, as false when the
        // caller leaves it alone. A null deviceId is left out.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        public int _nouse;
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        public void parseData(JSONObject jsonObject) {
	        Gson gson = new Gson();

	        try {
		        // A parse error prints a trace and leaves data as it was, which is null on a fresh
		        // Response.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
