/*
 * Single context implementation. It builds its OAuth module in the constructor and forwards init
 * and uninit to it, and getBusinessModule resolves only the OAuth module name.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

public class BusinessContextImpl extends BusinessContext {
    private static volatile BusinessContextImpl mBusinessContextImpl;

    private EnvironmentConfig enviromentConfig;

    private BusinessContextImpl(EnvironmentConfig environmentConfig) {
        enviromentConfig = environmentConfig;
        mOAuthModule = new OAuthModuleImpl(this);
    }

    private BusinessModule mOAuthModule;


    /**
     * The configuration is used only on the first call; later calls return the existing instance
     * and ignore the argument.
     */
    public static BusinessContextImpl getInstance(EnvironmentConfig environmentConfig) {
        if (mBusinessContextImpl == null) {
            synchronized (BusinessContextImpl.class) {
                if (mBusinessContextImpl == null) {
                    mBusinessContextImpl = new BusinessContextImpl(environmentConfig);
                }
            }
        }

        return mBusinessContextImpl;
    }

    @Override
    public boolean init() {

        mOAuthModule.init();

        return true;
    }

    @Override
    public boolean uninit() {
        mOAuthModule.uninit();

        return true;
    }

    @Override
    public BusinessModule getBusinessModule(String moduleName) {
        // moduleName must not be null because equals is called on it. Any other name, including
        // the civil module name, yields null.
        if (moduleName.equals(OAUTH_MODULE)) {
            return mOAuthModule;
        }

        return null;
    }

    @Override
    public EnvironmentConfig getEnvironmentConfig() {
        return enviromentConfig;
    }
}
