/*
 * Holds a registry from Dao interface names to implementation classes and builds a new instance on
 * each getDao call. AbstractDao instances get the shared configuration before load is called.
 */
package com.lorreno.access;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAccessor implements Accessor {
	private Map<String, Class<?>> mDaoBindingMap = new HashMap<String, Class<?>>();

	private AccessConfiguration mAccessConfiguration;

	public void setConfiguration(AccessConfiguration configuration) {
		this.mAccessConfiguration = configuration;
	}

	@Override
	public <T extends Dao> void bindDao(Class<T> interfacecls, Class<? extends T> implCls) {
		String interfaceName = interfacecls.getName();
		// First binding wins; a later bindDao for the same interface is ignored.
		if (!mDaoBindingMap.containsKey(interfaceName)) {
			mDaoBindingMap.put(interfaceName, implCls);
		}
	}
	
	private <T>  T createDao(Class<T> interfaceCls) {
		String interfaceName = interfaceCls.getName();
		if (mDaoBindingMap.containsKey(interfaceName)) {
			Class<?> implClass = mDaoBindingMap.get(interfaceName);
			try {
				// Needs an accessible no-argument constructor; if instantiation fails the trace is
				// printed and null is returned.
				return (T) implClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public <T extends Dao> T getDao(Class<T> interfaceCls) {
		T dao =  createDao(interfaceCls);
		if (dao instanceof AbstractDao) {
			((AbstractDao)dao).setConfiguration(mAccessConfiguration);
			((AbstractDao)dao).load();
		}
		return dao;
	}

}
