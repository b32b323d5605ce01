/*
 * Base Dao holding the AccessConfiguration the accessor injects, so subclasses can read it in load
 * and save.
 */
package com.lorreno.access;

public abstract class AbstractDao implements Dao {
	private AccessConfiguration mAccessConfiguration;
	
	public AccessConfiguration getConfiguration() {
		return mAccessConfiguration;
	}

	public void setConfiguration(AccessConfiguration configuration) {
		this.mAccessConfiguration = configuration;
	}

}
