/*
 * Contract for one best photo, exposing only its thumbnail URL.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public interface BestPhotoItem {

    public String getPhotoThumbUrl();

}
