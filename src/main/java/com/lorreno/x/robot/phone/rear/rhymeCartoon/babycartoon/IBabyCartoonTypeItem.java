/*
 * Read contract for a cartoon category, which BabyCartoonTypeItem supplies from a
 * VideoTypeResponse.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

public interface IBabyCartoonTypeItem {

    /**
     * 获取分类id
     */
    long getId();

    /**
     * 获取分类名称
     */
    String getTypeName();

    /**
     * 获取分类图标
     */
    String getThumbUrl();

}
