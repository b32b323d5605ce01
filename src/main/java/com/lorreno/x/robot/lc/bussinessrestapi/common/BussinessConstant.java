/*
 * Holds two counts, both 20, that callers read as compile-time constants.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

public class BussinessConstant {
	public static final int ACTIVITY_CACHE_COUNT = 20;
	public static final int ACTIVITY_CENTER_CACHE_COUNT = 20;
}
