/*
 * Read-only banner entry: title, image URL, resource id and type.
 */
package com.lorreno.x.robot.phone.rear;

public interface IBannerItem {

    String getBannerTitle();

    String getBannerUrl();

    String getBannerResId();

    int getBannerType();

}
