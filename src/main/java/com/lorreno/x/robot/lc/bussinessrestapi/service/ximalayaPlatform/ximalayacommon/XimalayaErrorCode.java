/*
 * Integer error codes that tell a null result apart from an empty collection.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon;

public class XimalayaErrorCode {
    public static final int NULL_DATA = 1; //获得数据为空
    public static final int EMPTY_DATA = 2; //获取数据为空集合
}
