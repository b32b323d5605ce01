/*
 * Factory LCAccess.init calls to obtain the ApplicationAccessor it keeps.
 */
package com.lorreno.access;

public interface ApplicationAccessorFactory {
	ApplicationAccessor createApplicationAccessor();
}
