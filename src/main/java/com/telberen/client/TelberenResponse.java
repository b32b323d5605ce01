package com.telberen.client;

/**
 * The answer to one request: the HTTP status of the exchange (-1 until an answer came).
 * Subclasses read their own fields out of the body.
 */
public abstract class TelberenResponse {

    protected int code = -1;

    public int getCode() {
        return code;
    }

    /**
     * Takes the HTTP status and body of the answer.
     *
     * @throws org.json.JSONException when a 200 answer is not in the expected form.
     */
    public void parse(int code, String body) throws org.json.JSONException {
        // Kept before any body is read, so getCode holds the status even when a subclass's parse
        // throws.
        this.code = code;
    }
}
