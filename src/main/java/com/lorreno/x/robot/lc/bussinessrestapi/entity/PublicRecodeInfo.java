/*
 * Two public string fields with no logic; instances are plain data.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class PublicRecodeInfo {

	/** 跳转的URL	 */
	public String pageUrl;	
	
	/** 当前登录的accessToken	 */
	public String token;	
}
