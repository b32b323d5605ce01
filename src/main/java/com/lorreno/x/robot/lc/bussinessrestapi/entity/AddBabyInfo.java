/*
 * Public fields only: a long id plus a picture string, with no behavior.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class AddBabyInfo {
    /** 添加宝宝返回数据 */
    private static final long serialVersionUID = 1L;
    /** 宝宝id */
    public long babyId;
    /** 宝宝头像 */
    public String headPic;

}
