/*
 * Process-wide access point that resolves the OAuth module from the business context when needed
 * and forwards calls to it. The module is held only through a weak reference and is looked up
 * again through Util.getBusinessModule whenever that reference is empty. getSignDomain delivers
 * its list to a handler as a success message, while signDomain returns its result directly.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.Util;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description: oauth2.0模块代理访问类
 */
public class OAuthModuleProxy {
    private static OAuthModuleProxy mInstance;

    /**
     * Held weakly so the proxy does not keep the module alive; getOAuthModule refills it when it
     * has been cleared.
     */
    private WeakReference<OAuthModuleImpl> mWROAuthModule;

    private OAuthModuleProxy() {

    }

    public static OAuthModuleProxy instance() {
        if (mInstance == null) {
            synchronized (OAuthModuleProxy.class) {
                if (mInstance == null) {
                    mInstance = new OAuthModuleProxy();
                }
            }
        }

        return mInstance;
    }

    private OAuthModuleImpl getOAuthModule() {
        OAuthModuleImpl oAuthModule = null;

        if (mWROAuthModule == null) {
            synchronized (OAuthModuleProxy.class) {
                // The second check lets a thread that waited on the lock read the reference
                // another thread has just created.
                if (mWROAuthModule == null) {
                    oAuthModule = (OAuthModuleImpl) Util.getBusinessModule(BusinessContext.OAUTH_MODULE);

                    mWROAuthModule = new WeakReference<OAuthModuleImpl>(oAuthModule);
                } else {
                    oAuthModule = mWROAuthModule.get();
                }
            }
        } else {
            oAuthModule = mWROAuthModule.get();

            // A cleared reference, or one built from a null lookup, triggers a fresh lookup on
            // each call.
            if (oAuthModule == null) {
                synchronized (OAuthModuleProxy.class) {
                    oAuthModule = (OAuthModuleImpl) Util.getBusinessModule(BusinessContext.OAUTH_MODULE);

                    mWROAuthModule = new WeakReference<OAuthModuleImpl>(oAuthModule);
                }
            }
        }

        return oAuthModule;
    }

    public void getSignDomain(BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<DomainElement> signElements = getOAuthModule().getSignDomain();
                // The handler may be gone by now, so the success message, which carries the list
                // as its object, is sent only when getHandler returns one.
                final BaseHandler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(HandleMessageCode.HMC_SUCCESS, signElements).sendToTarget();
                }
            }
        };
    }

    public String signDomain(String needSignUrl) {
        return getOAuthModule().signDomain(needSignUrl);
    }
}
