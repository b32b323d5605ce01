package com.lorreno.business;

/**
 * implement description : configure the factory and configuration for server to build service.
 */
public class BusinessConfiguration {
	private ApplicationServerFactory mApplicationServerFactory;
	
	private ServerConfiguration mServerConfiguration;
	
    /**
     * set the factory to create server
     */
	public void setApplicationServerFactory(ApplicationServerFactory server) {
		this.mApplicationServerFactory = server;
	}
	
	/**
	 * set the configuration to init the server
	 */
	public void setApplicationServerConfiguration(ServerConfiguration configuration) {
		this.mServerConfiguration = configuration;
	}
	
	public ServerConfiguration getApplicationServerConfiguration() {
		return mServerConfiguration;
	}

	public ApplicationServerFactory getApplicationServerFactory() {
		return mApplicationServerFactory;
	}
	
	/**
	 * Creates an empty configuration on first use, so properties can be set before any
	 * configuration is supplied.
	 */
	public void setServerProperty(String propertyName, String value) {
		getServerConfiguration().setProperty(propertyName, value);
	}
	
	/**
	 * Private lazy getter; the public getter can still return null when nothing has been set.
	 */
	private ServerConfiguration getServerConfiguration() {
		if (mServerConfiguration == null) {
			mServerConfiguration = new ServerConfiguration();
		}
		return mServerConfiguration;
	}
}
