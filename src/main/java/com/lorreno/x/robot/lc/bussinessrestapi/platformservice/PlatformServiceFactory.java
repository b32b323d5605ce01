/*
 * Hands out one shared PlatformServiceImpl, built on the first call.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.platformservice;

public class PlatformServiceFactory {
    private static PlatformServiceImpl platformService = null;

    public static PlatformServiceImpl createPlatFormService() {
        if (platformService == null) {
            // Double-checked locking on the interface's class object, so concurrent first calls do
            // not each create an instance.
            synchronized (IPlatformService.class) {
                if (platformService == null) {
                    platformService = new PlatformServiceImpl();
                }
            }
        }
        return platformService;
    }
}
