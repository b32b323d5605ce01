/*
 * Service container that finds services by their interface's class name. It looks first among
 * instances registered with addService, and otherwise builds one from a bound implementation
 * class. Built services are new on every getService call and are not cached, while registered ones
 * are shared. AbstractService instances get this server and then init before they are returned, so
 * their init can itself fetch other services from this container.
 */
package com.lorreno.business;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractServer implements Server {
	private Map<String, Service> mCommonServiceMap;
	private Map<String, Class<?>> mServiceBindingMap;
	
	private ServerConfiguration mConfiguration; 
	
	public AbstractServer() {
		
		initVariable();
	}
	
	public AbstractServer(ServerConfiguration serverConfiguration) {
		this.mConfiguration = serverConfiguration;
		
		initVariable();
	}
	
	private void initVariable() {
		mServiceBindingMap = new HashMap<String, Class<?>>();
		mCommonServiceMap = new HashMap<String, Service>();
	}
	
	public void setConfiguration(ServerConfiguration configuration) {
		this.mConfiguration = configuration;
	}

	@Override
	public ServerConfiguration getConfiguration() {
		// Lazily creates an empty configuration, so callers never get null.
		if(mConfiguration == null) {
			mConfiguration = new ServerConfiguration();
		}
		return mConfiguration;
	}
	@Override
	public <T extends Service> void bindService(Class<T> interfacecls, Class<? extends T> implCls) {
		String interfaceName = interfacecls.getName();
		// First binding per interface wins; later ones are ignored.
		if (!mServiceBindingMap.containsKey(interfaceName)) {
			mServiceBindingMap.put(interfaceName, implCls);
		}
		
	}
	
	@Override
	public <T extends Service> T getService(Class<T> interfaceCls) {
		T service = getCommonService(interfaceCls);
		if(service == null) {
			// Falls back to a fresh instance from the binding; null when nothing is bound or
			// instantiation fails.
			service = createService(interfaceCls);
			if(service instanceof AbstractService) {
				((AbstractService)service).setServer(this);
				((AbstractService)service).init();
			}
		}
		return service;
	}
	
	@Override
	public <T extends Service> void addService(Class<T> interfaceCls, Service service) {
		String interfaceName = interfaceCls.getName();
		// Only the first instance per interface is stored, but the passed service still gets
		// setServer and init even when another instance is kept; registered services are not
		// initialised again by getService.
		if (!mCommonServiceMap.containsKey(interfaceName)) {
			mCommonServiceMap.put(interfaceName, service);
		}
		if(service instanceof AbstractService) {
			((AbstractService)service).setServer(this);
			((AbstractService)service).init();
		}
	}

	private <T>  T getCommonService(Class<T> interfaceCls) {
		String interfaceName = interfaceCls.getName();
		if(mCommonServiceMap.containsKey(interfaceName)) {
			return (T) mCommonServiceMap.get(interfaceName);
		}
		return null;	
	}
	
	private <T>  T createService(Class<T> interfaceCls) {
		String interfaceName = interfaceCls.getName();
		if (mServiceBindingMap.containsKey(interfaceName)) {
			Class<?> implClass = mServiceBindingMap.get(interfaceName);
			try {
				return (T) implClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
