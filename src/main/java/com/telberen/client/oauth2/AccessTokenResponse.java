package com.telberen.client.oauth2;

import org.json.JSONObject;

/**
 * Answer of the OAuth2 token endpoint: {"access_token", "token_type", "expires_in"} on success,
 * {"error", "error_description"} otherwise (RFC 6749, 5.1 and 5.2).
 */
public class AccessTokenResponse {

    private String accessToken;
    private String tokenType;
    private String error;

    /**
     * Reads an answer body. A body without a token and without an error counts as error
     * "invalid_response".
     */
    static AccessTokenResponse parse(int httpCode, String body) {
        AccessTokenResponse response = new AccessTokenResponse();
        JSONObject json = null;
        try {
            // A null or non-JSON body is caught here and leaves every field null.
            json = new JSONObject(body);
        } catch (Exception e) {
            // not JSON: handled below
        }
        if (json != null) {
            response.accessToken = json.optString("access_token", null);
            response.tokenType = json.optString("token_type", null);
            response.error = json.optString("error", null);
        }
        // A server's own error is kept. Otherwise any non-200 status or missing token becomes
        // invalid_response, so getError is null only for 200 with a token.
        if (response.error == null && (httpCode != 200 || response.accessToken == null)) {
            response.error = "invalid_response";
        }
        return response;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * Null when a token was granted.
     */
    public String getError() {
        return error;
    }
}
