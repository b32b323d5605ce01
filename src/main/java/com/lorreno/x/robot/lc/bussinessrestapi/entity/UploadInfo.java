/*
 * Two public strings, a token and a URL, with no behavior or validation.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class UploadInfo {

    /** 上传token	 */
    public String uploadToken;	
    
    /** 上传地址	 */
    public String uploadUrl;	
}
