/*
 * Module wrapper that owns one OAuthManager, created by init. Fetching domains before init throws
 * a BusinessException with UNINIT_ERROR. Signing before init, or after an encoding failure,
 * returns the input URL unchanged.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @Description: oauth2.0模块代理实现
 */

public class OAuthModuleImpl extends BusinessModule implements IOAuthModule {
    private static final int UNINIT_ERROR = 4002;

    private OAuthManager mOAuthManager;

    public OAuthModuleImpl(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    public boolean init() {
        // Repeated init calls keep the existing manager rather than creating a new one.
        if (mOAuthManager == null) {
            mOAuthManager = new OAuthManager();
        }

        return true;
    }

    @Override
    public boolean uninit() {
        // The manager stays referenced after uninit, so getSignDomain and signDomain still reach
        // it.
        if (mOAuthManager != null) {
            mOAuthManager.uninit();
        }

        return true;
    }

    @Override
    public List<DomainElement> getSignDomain() throws BusinessException {
        if (mOAuthManager == null) {
            throw new BusinessException(UNINIT_ERROR);
        }

        return mOAuthManager.getSignDomain();
    }

    @Override
    public String signDomain(String path) {
        if (mOAuthManager != null) {
            try {
                return mOAuthManager.signDomain(path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
