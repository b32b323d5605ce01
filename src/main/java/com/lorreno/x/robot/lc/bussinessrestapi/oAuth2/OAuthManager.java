/*
 * Fetches from the platform the domains that need signing and caches a non-empty list in
 * preferences. Later it rewrites a URL whose text contains a cached host into an OAuth authorize
 * request signed with HMAC-SHA1, keyed by the user's access token. getSignDomain must fill the
 * cache first; when no host matches, the URL comes back unchanged.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import android.content.Context;

import com.lorreno.x.robot.dhcommonlib.util.Base64Help;
import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.platformservice.PlatformServiceFactory;
import com.lorreno.x.robot.lc.bussinessrestapi.platformservice.PlatformServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: oauth2.0
 */

public class OAuthManager {
    private final String TAG = "LC_OAuthManager";

    private final String HMAC_SHA1 = "HmacSHA1";

    private final int NONCE_LEN = 32;

    private final SecureRandom mRandom = new SecureRandom();

    private PlatformServiceImpl mPlatformService;

    public OAuthManager() {
        mPlatformService = PlatformServiceFactory.createPlatFormService();
    }

    public void uninit() {
    }

    public List<DomainElement> getSignDomain() throws BusinessException {
        List<DomainElement> signeDomainList = mPlatformService.getSignDomain();
        // Only a non-empty reply is stored, so an empty list from the platform leaves the earlier
        // cached list in use for signing.
        if (signeDomainList.size() > 0) {
            Context context = Util.getEnvironmentConfig().getContext();
            PreferencesHelper.getInstance(context).setData(PreferencesConfig.SIGNE_DOMAIN, signeDomainList);
        }
        return signeDomainList;
    }

    /**
     * 对DOMAIN加签
     *
     * @return
     */
    public String signDomain(String needSignUrl) throws UnsupportedEncodingException {
        DomainElement domainElement = getDomainsElement(needSignUrl);
        String resultUrl;
        if (domainElement != null) {
            String oauth2Domain = domainElement.mOauthAddress + "/oauth/authorize?";
            String client_id = domainElement.mClientId;
            String redirect_uri = URLEncoder.encode(domainElement.mRedirectUri, "utf8");
            String response_type = "code";
            String scope = "read";
            String state = URLEncoder.encode(needSignUrl, "utf8");
            // The account is read through EnvironmentConfig.mContext, prefixed with lcat/, logged
            // raw and then URL-encoded.
            String user = "lcat/" + PreferencesHelper.getInstance(EnvironmentConfig.mContext).getString("preference.ACCOUNT");
            String newUserName = new StringBuilder().append(" new userName : ").append(user).toString();
            LogUtil.debugLog(TAG, newUserName);
            user = URLEncoder.encode(user, "utf8");
            // Expiry is the current time in whole seconds; for example, 1234567 ms becomes 1234.
            String expire = String.valueOf(new Date().getTime() / 1000);
            String nonce = URLEncoder.encode(getNonce(), "utf8");
            // Parameters are joined in this fixed order, and the same text goes into both the
            // returned URL and the signed string, so reordering them or changing their encoding
            // changes the signature.
            String params = "client_id=" + client_id + "&redirect_uri=" + redirect_uri + "&response_type=" + response_type
                    + "&scope=" + scope + "&state=" + state + "&user=" + user + "&expire=" + expire + "&nonce=" + nonce;
            resultUrl = oauth2Domain + params;
            // The returned URL starts with the full OAuth address, but the signed string starts at
            // oauth/authorize, without the address or a leading slash.
            String uri2sign = "oauth/authorize?" + params;
            LogUtil.debugLog(TAG, "uri2sign:" + uri2sign);
            String signature = "";
            try {
                signature = getSignature(uri2sign);
            } catch (Exception e) {
                e.printStackTrace();
                // If signing fails, the caller gets the original URL back rather than an unsigned
                // authorize URL.
                return needSignUrl;
            }
            resultUrl = resultUrl + "&signature=" + signature;
            LogUtil.debugLog(TAG, "signedUrl:" + resultUrl);
        } else {
            resultUrl = needSignUrl;
        }
        return resultUrl;
    }

    /**
     * Builds 32 characters. Each is picked from the 62 letters and digits by nextInt(62), which
     * returns 0 to 61, so URL encoding leaves the nonce unchanged.
     */
    private String getNonce() {
        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char[] nonceArray = new char[NONCE_LEN];
        for (int i = 0; i < nonceArray.length; i++) {
            int len = mRandom.nextInt(str.length());
            nonceArray[i] = str.charAt(len);
        }
        return new String(nonceArray).toString();
    }

    private String getSignature(String uri2sign) throws Exception {
        //由指定的 "HTTP 动词"、"URI”、“Body MD5”及 "签名Nonce" 拼接成的待签串。
        String httpMethod = "GET";
        String body = "";
        String signatureNonce = "";
        // With the empty body and nonce, a uri U gives the input GET, newline, U, newline,
        // newline.
        String str2sign = (new StringBuilder()).append(httpMethod).append("\n").append(uri2sign).append("\n").append(body).append("\n").append(signatureNonce).toString();
        String accessToken = UserModuleImpl.getInstance().getAccessToken();
        String signature = hmacsha1Base64(str2sign, accessToken);
        LogUtil.debugLog(TAG, "hmac:" + signature);
        return signature;
    }

    /**
     * Computes HMAC-SHA1 over the data, with both strings turned into bytes in the platform
     * default charset, and returns the digest as Base64 through Base64Help.
     */
    private String hmacsha1Base64(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes();
        SecretKey secretKey = new SecretKeySpec(keyBytes, HMAC_SHA1);
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        byte[] hmacSha1Bytes = mac.doFinal(data.getBytes());
        return Base64Help.encode(hmacSha1Bytes);
    }

    /**
     * Returns the first cached entry whose host appears anywhere in the path. List order therefore
     * decides between hosts where one contains the other, and an empty cache yields null.
     */
    private DomainElement getDomainsElement(String path) {
        Context context = Util.getEnvironmentConfig().getContext();
        List<DomainElement> signeDomainList = (List<DomainElement>) PreferencesHelper.getInstance(context).getData(PreferencesConfig.SIGNE_DOMAIN, new ArrayList<DomainElement>());
        for (DomainElement element : signeDomainList) {
            if (path.contains(element.mHost)) {
                return element;
            }
        }
        return null;
    }
}
