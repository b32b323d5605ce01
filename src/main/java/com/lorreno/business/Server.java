/*
 * Service container contract: lifecycle hooks, class-based binding, instance registration and
 * lookup, plus access to its ServerConfiguration.
 */
package com.lorreno.business;

public interface Server {
	
	public void init();
	
	public void uninit();
	
	public <T extends Service> void bindService(Class<T> interfacecls, Class<? extends T> implCls);
	
	public <T extends Service> T getService(Class<T> interfaceCls);
	
	public <T extends Service> void addService(Class<T> interfaceCls, Service service);

	public ServerConfiguration getConfiguration();
}
