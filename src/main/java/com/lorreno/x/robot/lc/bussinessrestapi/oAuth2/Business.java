/*
 * Entry point that keeps one process-wide instance. build stores the configuration and then lazily
 * creates and initializes the business context, which owns the OAuth module. build must run before
 * getBusinessContext or setHost, because both read the stored configuration. uninit drops the
 * context, so the next getBusinessContext call creates and initializes it again.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

/**
 * @Description: 业务入口类
 */
public class Business {
    private static Business instance;

    private static String TAG = "Business";

    private BusinessContext businessContext;

    private EnvironmentConfig environmentConfig;

    /**
     * 构造函数，必须先调用该函数连接
     *
     * @param environmentConfig
     */
    public void build(EnvironmentConfig environmentConfig) throws BusinessException {
        this.environmentConfig = environmentConfig;

        getBusinessContext();
    }

    /**
     * 私有构造函数，防止被外界调用
     */
    private Business() {

    }

    public static Business getInstance() {
        if (instance == null) {
            synchronized (Business.class) {
                if (instance == null) {
                    instance = new Business();
                }
            }
        }

        return instance;
    }

    public void uninit() {
        // Uses the same lock as getBusinessContext, so a release cannot interleave with a
        // creation.
        synchronized (BusinessContext.class) {
            if (businessContext != null) {
                businessContext.uninit();
                businessContext = null;
            }
        }
    }

    public void setHost(String host) {
        environmentConfig.setHost(host);
    }

    public BusinessContext getBusinessContext() {
        if (businessContext == null) {
            synchronized (BusinessContext.class) {
                if (businessContext == null) {
                    // BusinessContextImpl keeps its own single instance. After uninit the same
                    // object comes back here, still holding the configuration from its first
                    // creation.
                    businessContext = BusinessContextImpl.getInstance(environmentConfig);
                    businessContext.init();
                }
            }
        }

        return businessContext;
    }
}
