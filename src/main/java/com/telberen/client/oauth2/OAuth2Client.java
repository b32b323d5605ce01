package com.telberen.client.oauth2;

import com.telberen.client.TelberenClientEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * OAuth2 client of the account server. getAccessTokenByPassword uses the resource owner password
 * grant: POST {host}/oauth/token with a form body (grant_type=password, username, password,
 * client_id, client_secret). A null host means the token comes from the civil API host itself
 * (TelberenClientEnvironment.getHost()).
 */
public class OAuth2Client {

    public static final String TOKEN_PATH = "/oauth/token";

    private final String host;
    private final String clientId;
    private final String clientSecret;

    public OAuth2Client(String host, String clientId, String clientSecret) {
        this.host = host;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Asks for a token with the user's name and password, waiting at most timeout milliseconds to
     * connect and again to read. Returns null when no answer came (no host, network failure);
     * otherwise the answer, whose getError() is set when no token was granted.
     */
    public AccessTokenResponse getAccessTokenByPassword(String username, String password, int timeout) {
        // The client's own host wins; otherwise the civil API host is used.
        String baseUrl = TelberenClientEnvironment.toBaseUrl(host != null ? host : TelberenClientEnvironment.getHost());
        if (baseUrl == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Values are URL-encoded as UTF-8; a null value is sent empty.
            String form = "grant_type=password"
                    + "&username=" + encode(username)
                    + "&password=" + encode(password)
                    + "&client_id=" + encode(clientId)
                    + "&client_secret=" + encode(clientSecret);
            connection = (HttpURLConnection) new URL(baseUrl + TOKEN_PATH).openConnection();
            // The same limit applies to connecting and to each read; 0 means no limit.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // For 4xx and 5xx the body comes on the error stream; getInputStream would throw
            // there.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return AccessTokenResponse.parse(status, read(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including failures.
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can give null. The empty body then parses as invalid_response.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded only once all are read, so a character split across two reads stays
        // whole.
        return bytes.toString("UTF-8");
    }
}
