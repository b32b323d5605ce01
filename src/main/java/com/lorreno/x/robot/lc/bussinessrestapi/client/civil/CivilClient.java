package com.lorreno.x.robot.lc.bussinessrestapi.client.civil;

import android.util.Base64;

import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HttpCode;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.utils.LogUtil;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends civil API requests to the cloud server and turns the answers into the requests' own
 * Responses.
 *
 * Wire: POST http://HOST + prefix + method (HOST from RestSDKEnviroment, prefix from
 * TelberenClientEnvironment, e.g. /x/api/app.baby.AddBaby), JSON body
 * {"id": n, "method": "app.baby.AddBaby", "params": {...}}, headers Authorization (see
 * setDomainAuth / setAuth) and X-Client-Type, X-Client-Mac, X-Client-PushId, X-Project. The answer
 * is {"code": 1000, "desc": "...", "data": {...}}.
 *
 * Errors become BusinessException: no answer (timeout, refused, no host) gives HttpCode.Timeout
 * (-1); an HTTP status other than 200 gives that status (401, 403 …); an answer that is not in the
 * form above gives RestErrorCode.UNKNOWN_ERROR; an answer code other than 1000 gives that code.
 */
public class CivilClient {

    private static final String TAG = "CivilClient";

    /**
     * Used by request(); requestWithTimeOut takes its own.
     */
    public static final int DEFAULT_TIME_OUT = 15 * 1000;

    /**
     * Volatile because setDomainAuth and setAuth may run on another thread than the pool threads
     * that send requests. While it is null, no Authorization header is sent.
     */
    private volatile String mAuthorization;

    /**
     * Holder class: the client is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class Instance {
        static CivilClient instance = new CivilClient();
    }

    public static CivilClient getInstance() {
        return Instance.instance;
    }

    /**
     * "host" or "host:port"; "http://" is put in front unless a scheme is given.
     */
    public void setHost(String host) {
        TelberenClientEnvironment.setHost(host);
    }

    /**
     * Token auth: every following request carries "Authorization: domain username:token".
     */
    public void setDomainAuth(String domain, String username, String token) {
        mAuthorization = domain + " " + username + ":" + token;
    }

    /**
     * Password auth: every following request carries HTTP Basic auth of username:password.
     */
    public void setAuth(String username, String password) {
        String pair = username + ":" + password;
        // NO_WRAP keeps the encoded value on one line. Base64.DEFAULT would end it with a newline,
        // which would then be inside the header value.
        mAuthorization = "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
    }

    public TelberenResponse request(CivilApiRequest request) throws BusinessException {
        return requestWithTimeOut(request, DEFAULT_TIME_OUT);
    }

    /**
     * Sends the request, waiting at most timeout milliseconds to connect and again to read, and
     * returns the request's own Response with its data parsed.
     */
    public TelberenResponse requestWithTimeOut(CivilApiRequest request, int timeout) throws BusinessException {
        // A request that fails to build is refused before any connection is opened.
        if (!request.build()) {
            throw new BusinessException(HttpCode.Bad_Request, "request not built: " + request.getClass().getSimpleName());
        }
        String baseUrl = TelberenClientEnvironment.toBaseUrl(TelberenClientEnvironment.getHost());
        // No host is reported as the -1 timeout code, so handlers treat it like a server that did
        // not answer.
        if (baseUrl == null) {
            throw new BusinessException(HttpCode.Timeout, "no host");
        }
        String prefix = TelberenClientEnvironment.getPrefixUri();
        String url = baseUrl + (prefix != null ? prefix : "/") + request.getMethod();

        int status;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // setHeader leaves out headers whose value is null.
            setHeader(connection, "Authorization", mAuthorization);
            setHeader(connection, "X-Client-Type", TelberenClientEnvironment.getClientType());
            setHeader(connection, "X-Client-Mac", TelberenClientEnvironment.getClientMac());
            setHeader(connection, "X-Client-PushId", TelberenClientEnvironment.getClientPushId());
            setHeader(connection, "X-Project", TelberenClientEnvironment.getProject());
            // The body must be written before getResponseCode, which sends the request and waits
            // for the answer.
            OutputStream out = connection.getOutputStream();
            out.write(request.getBody().getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            // For statuses of 400 and up, getInputStream would throw. That would turn a 401 into
            // the -1 timeout code and lose the server's body.
            body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        } catch (IOException e) {
            LogUtil.d(TAG, request.getMethod() + " failed: " + e);
            throw new BusinessException(HttpCode.Timeout, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        LogUtil.d(TAG, request.getMethod() + " -> " + status);

        // The answer is parsed even for a non-200 status, so the server's desc can become the
        // exception's message.
        TelberenResponse response = request.createResponse();
        try {
            response.parse(status, body);
        } catch (JSONException e) {
            throw new BusinessException(RestErrorCode.UNKNOWN_ERROR, "bad answer to " + request.getMethod());
        }
        String message = response instanceof CivilApiResponse ? ((CivilApiResponse) response).getApiRetMsg() : null;
        // The HTTP status is checked first. Only a 200 answer has its answer code looked at.
        if (status != HttpCode.SC_OK) {
            throw new BusinessException(status, message != null ? message : "HTTP " + status);
        }
        // Only a CivilApiResponse carries an answer code. Any other response type is returned as
        // soon as the status is 200.
        if (response instanceof CivilApiResponse
                && ((CivilApiResponse) response).getApiRetCode() != RestErrorCode.SUCCESS) {
            throw new BusinessException(((CivilApiResponse) response).getApiRetCode(), message);
        }
        return response;
    }

    private static void setHeader(HttpURLConnection connection, String name, String value) {
        if (value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can be null. The empty string is then handed to parse.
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
        return bytes.toString("UTF-8");
    }
}
