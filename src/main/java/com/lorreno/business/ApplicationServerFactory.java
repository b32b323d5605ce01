package com.lorreno.business;

/**
 * implement description : A normal factory design pattern. Creates the instance of server.
 */
public interface ApplicationServerFactory {
	/**
	 * Called once by LCBusiness.init.
	 */
	ApplicationServer createApplicationServer();
}
