/*
 * Holds one ApplicationServer for the whole process, built by the configuration's factory. init
 * must run before addService or getService, since both forward to that server.
 */
package com.lorreno.business;

/**
 * implement description ：
 * static entry to the application server: init it, then add or get services through it.
 */
 public class LCBusiness {
	private static ApplicationServer mApplicationServer;
	
	private static BusinessConfiguration mBusinessConfiguration;
	
	public static void init(BusinessConfiguration configuration) {
		mBusinessConfiguration = configuration;
		mApplicationServer = configuration.getApplicationServerFactory().createApplicationServer();
		// A null server configuration is skipped, leaving the server's own one, which
		// getConfiguration creates empty if none is set.
		if (configuration.getApplicationServerConfiguration() != null) {
			mApplicationServer.setConfiguration(configuration.getApplicationServerConfiguration());
		}
		mApplicationServer.init();
	}
	
	public static <T extends Service> void addService(Class<T> interfaceCls, Service service) {
		mApplicationServer.addService(interfaceCls, service);
	}
	
	public static <T extends Service> T getService(Class<T> interfaceCls) {
		return mApplicationServer.getService(interfaceCls);
	}

}
