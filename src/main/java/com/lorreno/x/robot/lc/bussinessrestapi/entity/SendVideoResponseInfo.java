/*
 * Plain result holder: a long id, a URL and a cover URL.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class SendVideoResponseInfo  {

    public long id;
    public String url;
    public String cover;

}
