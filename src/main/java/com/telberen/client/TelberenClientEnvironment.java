package com.telberen.client;

/**
 * Process-wide settings of the civil API client: who the client is (type, MAC, push id, project),
 * the URI prefix the calls go under, and the host they go to. RestSDKEnviroment fills them in
 * before the first request; CivilClient and OAuth2Client read them for every call.
 */
public class TelberenClientEnvironment {

    private static String sClientType;
    private static String sClientMac;
    private static String sClientPushId;
    private static String sProject;
    private static String sPrefixUri;
    private static String sHost;

    /**
     * Every accessor locks the class, so a value set on one thread is visible to requests on other
     * threads.
     */
    public static synchronized void setClient(String clientType, String clientMac) {
        sClientType = clientType;
        sClientMac = clientMac;
    }

    public static synchronized String getClientType() {
        return sClientType;
    }

    public static synchronized String getClientMac() {
        return sClientMac;
    }

    public static synchronized void setClientPushId(String clientPushId) {
        sClientPushId = clientPushId;
    }

    public static synchronized String getClientPushId() {
        return sClientPushId;
    }

    public static synchronized void setProject(String project) {
        sProject = project;
    }

    public static synchronized String getProject() {
        return sProject;
    }

    /**
     * The path every civil call goes under, e.g. "/x/api/"; the method name is appended to it.
     */
    public static synchronized void setPrefixUri(String prefixUri) {
        sPrefixUri = prefixUri;
    }

    public static synchronized String getPrefixUri() {
        return sPrefixUri;
    }

    /**
     * Host (optionally "host:port") of the civil API server. The OAuth2 token is fetched from it
     * too when the token host is not named.
     */
    public static synchronized void setHost(String host) {
        sHost = host;
    }

    public static synchronized String getHost() {
        return sHost;
    }

    /**
     * "http://" + host, unless the host already carries a scheme.
     */
    public static String toBaseUrl(String host) {
        // A null host gives null, which OAuth2Client treats as "no host".
        if (host == null) {
            return null;
        }
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        }
        return "http://" + host;
    }
}
