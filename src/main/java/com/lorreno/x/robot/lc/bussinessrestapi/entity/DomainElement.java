/*
 * Carries one sign-domain entry from the GetSignDomain response. The constructor copies host,
 * clientId, oauthAddress and redirectUri into the m-prefixed fields and leaves the unprefixed
 * fields null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.telberen.client.api.app.common.GetSignDomain;

import java.io.Serializable;

public class DomainElement implements Serializable {

    private static final long serialVersionUID = 1L;
    public String host;
    public String clientId;
    public String oauthAddress;
    public String redirectUri;
    public String mHost;
    public String mClientId;
    public String mOauthAddress;
    public String mRedirectUri;

    /**
     * A null argument leaves every field null, the same as the no-argument constructor.
     */
    public DomainElement(GetSignDomain.ResponseData.DomainsElement domainsInfo) {
        if (null != domainsInfo) {
            mHost = domainsInfo.host;
            mClientId = domainsInfo.clientId;
            mOauthAddress = domainsInfo.oauthAddress;
            mRedirectUri = domainsInfo.redirectUri;
        }
    }

    public DomainElement()
    {

    }
}
