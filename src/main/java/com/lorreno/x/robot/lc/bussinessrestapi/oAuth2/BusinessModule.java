/*
 * Base class for modules that keeps a reference to the owning context and requires init and uninit
 * lifecycle hooks from subclasses.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

public abstract class BusinessModule {

    private BusinessContext businessContext;

    public BusinessModule(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    public abstract boolean init();

    public abstract boolean uninit();

}
