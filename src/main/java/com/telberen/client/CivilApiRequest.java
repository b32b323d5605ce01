package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One civil API call. A request's build() fills in its method name (e.g. "app.baby.AddBaby") and
 * JSON parameters through buildCivilApi; createResponse() gives the Response that reads the
 * answer. The call goes as POST to host + prefix + method with the body
 * {"id": n, "method": method, "params": {...}}.
 */
public abstract class CivilApiRequest {

    /**
     * Shared by every request in the process and starting at 1; the atomic counter keeps ids
     * distinct across threads.
     */
    private static final AtomicLong sNextId = new AtomicLong(1);

    private String method;
    private JSONObject params;
    private long id;

    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    /**
     * Sets the method and parameters. Returns false, leaving the request unbuilt, when the method
     * is empty or the parameters are not a JSON object.
     */
    protected boolean buildCivilApi(String method, String json) {
        // On failure no field changes, so an earlier successful build stays intact.
        if (method == null || method.length() == 0 || json == null) {
            return false;
        }
        try {
            this.params = new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        this.method = method;
        // Every successful build takes a new id, so building twice gives two ids.
        this.id = sNextId.getAndIncrement();
        return true;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The HTTP body; null until build() succeeded.
     */
    public String getBody() {
        // Method is set only by a successful buildCivilApi.
        if (method == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("id", id);
            body.put("method", method);
            body.put("params", params);
            return body.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
