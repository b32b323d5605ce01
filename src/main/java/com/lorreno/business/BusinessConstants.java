/*
 * Key strings in two groups: PROPERTY_ constants under an applicationserver.property prefix and
 * PREFERENCE_ constants under a preference prefix; each value is only a name and holds no data
 * itself.
 */
package com.lorreno.business;

public class BusinessConstants {
	
	//appId
	public static final String PROPERTY_APP_ID = "applicationserver.property.APP_ID";
	//host
	public static final String PROPERTY_HOST = "applicationserver.property.HOST";
	//clientType
	public static final String PROPERTY_CLIENT_TYPE = "applicationserver.property.CLIENT_TYPE";
	//macAddress
	public static final String PROPERTY_MAC_ADDRESS = "applicationserver.property.MAC_ADDRESS";
	//verionName
	public static final String PROPERTY_VERSION_NAME = "applicationserver.property.VERSION_NAME";
	//depend on Project
	public static final String PROPERTY_PROJECT = "applicationserver.property.PROJECT";
	/**
	 * last login username
	 */
	public static final String PREFERENCE_USER_NAME = "preference.USER_NAME";
	
	/**
	 * LoginInfoDaoImpl stores its last login time under its own literal key, not this one.
	 */
	public static final String PREFERENCE_LAST_LOGIN_TIME = "preference.LAST_LOGIN_TIME";
	
	/**
	 * last login psw
	 */
	public static final String PREFERENCE_USER_PSW = "preference.USER_PSW";
	
}
