/*
 * Abstract context that manages module lifecycle through init and uninit, hands out submodules by
 * name and exposes the environment configuration. The constants are module names that callers pass
 * to getBusinessModule.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

public abstract class BusinessContext {
    public static final String OAUTH_MODULE = "oauth";

    public static final String CIVIL_PROTOCOL_MODULE = "civil";

    /**
     * 初始化
     */
    public abstract boolean init();

    /**
     * 反初始化
     *
     * @return
     */
    public abstract boolean uninit();

    /**
     * 获取子模块
     *
     * @param moduleName
     * @return
     */
    public abstract BusinessModule getBusinessModule(String moduleName);

    /**
     * 环境变量
     *
     * @return
     */
    public abstract EnvironmentConfig getEnvironmentConfig();
}
