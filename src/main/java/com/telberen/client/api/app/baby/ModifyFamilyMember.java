/*
 * Changes a baby's family member role and permission. The caller fills the public data object,
 * build turns it into JSON for ACTION, and createResponse gives a Response whose parseData reads
 * the reply. The reply has no useful fields.
 */
package com.telberen.client.api.app.baby;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyFamilyMember extends CivilApiRequest {

    public static final String ACTION = "app.baby.ModifyFamilyMember";

    //-----------------------------------
    // Request
    //-----------------------------------
    static public class RequestData {
        // [必须]宝贝id
        public long babyId;
        // [必须]无效参数，必须传入任意值
        public String phoneNumber;
        // [必须]无效参数，必须传入任意值
        public String roleName;
        // [必须]角色id
        public int roleId;
        // [必须]用户权限，可读为1，可写为2
        public int permission;
    }

    public RequestData data = new RequestData();

    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out null Strings by default but always writes primitives. So phoneNumber and
        // roleName must be set to some non-null value to be sent at all, while an unset permission
        // is sent as 0.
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
		        // If parsing fails, the trace is printed and data keeps its earlier value, which
		        // is null on a fresh Response.
		        data = gson.fromJson(jsonObject.toString(), ResponseData.class);
	        } catch (JsonParseException e) {
		        e.printStackTrace();
	        }
        }
    }
}
