package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a civil API call. The body is {"code": apiRetCode, "desc": message, "data": {...}};
 * code 1000 means success. On success the "data" object (an empty one when the answer has none)
 * goes to parseData, which each request's Response implements.
 */
public abstract class CivilApiResponse extends TelberenResponse {

    public static final int API_SUCCESS = 1000;

    /**
     * Stays -1 until a code is read from the body.
     */
    protected int apiRetCode = -1;
    protected String apiRetMsg;

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    @Override
    public void parse(int code, String body) throws JSONException {
        super.parse(code, body);
        // An empty body is an error only with status 200. For other statuses just the HTTP status
        // is kept.
        if (body == null || body.trim().length() == 0) {
            if (code == 200) {
                throw new JSONException("empty answer");
            }
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // An error status may come with a body that is not ours (a proxy's page).
            if (code == 200) {
                throw e;
            }
            return;
        }
        // A 200 answer without a code is not ours: getInt throws.
        apiRetCode = code == 200 ? json.getInt("code") : json.optInt("code", -1);
        // The description is optional and null when absent.
        apiRetMsg = json.optString("desc", null);
        // parseData runs only for status 200 with code 1000, and never gets null.
        if (code == 200 && apiRetCode == API_SUCCESS) {
            JSONObject data = json.optJSONObject("data");
            parseData(data != null ? data : new JSONObject());
        }
    }

    public abstract void parseData(JSONObject data);
}
