/*
 * String keys for preference entries. SIGNE_DOMAIN names the sign-domain list that OAuthManager
 * caches and reads back when signing URLs.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

public class PreferencesConfig {

    //域名表key
    public static final String SIGNE_DOMAIN = "SIGNE_DOMAIN";

    /**
     * Each key's stored text is the same as its constant name.
     */
    public static final String USER_IS_LOGIN = "USER_IS_LOGIN";
    public static final String USER_ID = "USER_ID";
    public static final String HOST_HELP = "HOST_HELP";
    public static final String USER_NAME_HELP = "USER_NAME_HELP";
    public static final String USER_PHONE_HELP = "USER_PHONE_HELP";
    public static final String USER_PSW_HELP = "USER_PSW_HELP";
    //最近登录时间 key
    public static final String USER_LAST_LOGINTIME_HELP = "USER_LAST_LOGINTIME_HELP";
}
