/*
 * Static shortcuts that fetch a named business module or the environment configuration from the
 * Business singleton's current business context, looked up afresh on every call rather than kept.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.utils;

import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.Business;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.BusinessModule;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.EnvironmentConfig;

/**
 * Shortcuts into the business context that Business.build set up.
 */
public class Util {

    public static BusinessModule getBusinessModule(String moduleName) {
        return Business.getInstance().getBusinessContext().getBusinessModule(moduleName);
    }

    public static EnvironmentConfig getEnvironmentConfig() {
        return Business.getInstance().getBusinessContext().getEnvironmentConfig();
    }
}
