/*
 * Three outcome codes, with 1 for success, 0 for exception and -1 for unknown.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

public class HandleMessageCode {
	public static final int HMC_EXCEPTION = 0;
	public static final int HMC_SUCCESS = 1;
	public static final int HMC_UNKNOWN = -1;
}
