/*
 * Holds the custom permission string for receiving Mi push messages as a compile-time constant.
 */
package com.lorreno.x.robot.phone;

public final class Manifest {

	public static final class permission {

		// mi push permission
		public static final String MIPUSH_RECEIVE = "com.lorreno.x.robot.phone.permission.MIPUSH_RECEIVE";
	}
}
