/*
 * Contract for a Dao container with lifecycle hooks, interface-to-implementation binding and
 * lookup.
 */
package com.lorreno.access;

public interface Accessor {
	
	public void init();

	public void uninit();

	public <T extends Dao> void bindDao(Class<T> interfacecls,
			Class<? extends T> implCls);

	public <T extends Dao> T getDao(Class<T> interfaceCls);
}
