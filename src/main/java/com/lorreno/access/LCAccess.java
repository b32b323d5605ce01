/*
 * Static entry point to the Dao layer; getDao needs init to have run first, as it uses the
 * accessor init creates.
 */
package com.lorreno.access;

public class LCAccess {
	private static AccessConfiguration mConfiguration;
	
	private static ApplicationAccessor mApplicationAccessor;
	
	public static void init(AccessConfiguration configuration) {
		mConfiguration = configuration;
		mApplicationAccessor = configuration.getApplicationServerFactory().createApplicationAccessor();
		// Set before init, so every Dao built later receives it.
		mApplicationAccessor.setConfiguration(mConfiguration);
		mApplicationAccessor.init();
	}
	
	public static <T extends Dao> T getDao(Class<T> interfaceCls) {
		return mApplicationAccessor.getDao(interfaceCls);
	}
}
