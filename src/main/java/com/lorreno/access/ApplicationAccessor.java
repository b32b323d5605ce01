/*
 * Concrete accessor whose init and uninit hooks do nothing.
 */
package com.lorreno.access;

public class ApplicationAccessor extends AbstractAccessor {
	@Override
	public void init() {

	}

	@Override
	public void uninit() {

	}
}
