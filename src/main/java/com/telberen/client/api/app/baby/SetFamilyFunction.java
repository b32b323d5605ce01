/*
 * Sets which robot functions a family role may use for a baby. The request carries the baby id,
 * the role id and a list of per-robot entries. build serializes it with Gson for ACTION, and the
 * reply is parsed into an object with no useful fields.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetFamilyFunction extends CivilApiRequest {

    public static final String ACTION = "app.baby.SetFamilyFunction";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]宝贝id
        public long babyId;
        // [必须]角色Id
        public int roleId;
        // [可选]devPerms结构：机器人权限描述列表
        public List<DevPermsElement> devPerms = new ArrayList<DevPermsElement>();

        /**
         * One robot's entry. functions is a single String, not a list, so the codes listed for it
         * travel inside that one text value.
         */
        static public class DevPermsElement {
            // [可选]机器人Id
            public String deviceId;
            // [必须]权限列表数组集，可选值：1-监听、2-视频、3-说话、4-全景、5-拍照
            public String functions;
        }
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // devPerms starts as an empty list, not null, so Gson always sends it, as [] when nothing
        // was added. babyId and roleId are sent as 0 if unset.
        return buildCivilApi(ACTION, gson.toJson(data));
    }

    //-----------------------------------
    // Response
    //-----------------------------------
    static public class ResponseData {
        /**
         * Only a placeholder. It stays 0 unless the reply has this key, since Gson ignores keys
         * that match no field.
         */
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
		        // On a parse failure the trace is printed and data keeps its earlier value.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
