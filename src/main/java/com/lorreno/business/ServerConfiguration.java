/*
 * Wraps a Properties table of string settings; getProperties recreates an empty table if
 * setPropertis was passed null, so setProperty and getProperty never hit a null table.
 */
package com.lorreno.business;

import java.util.Properties;

public class ServerConfiguration {
	private Properties mProperties = new Properties();
	
	public void setProperty(String propertyName, String value) {
		getProperties().put(propertyName, value);
	}
	
	public String getProperty(String propertyName) {
		return getProperties().getProperty(propertyName);
	}
	
	public void setPropertis(Properties properties) {
		this.mProperties = properties;
	}
	
	public Properties getProperties() {
		if (mProperties == null) {
			mProperties = new Properties();
		}
		return mProperties;
	}
}
