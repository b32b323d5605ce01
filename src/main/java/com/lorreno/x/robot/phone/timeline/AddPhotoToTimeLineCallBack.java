/*
 * Listener with two events: a photo added at a given position, and a dismissal.
 */
package com.lorreno.x.robot.phone.timeline;

public interface AddPhotoToTimeLineCallBack {
    void onAddPhoto(int position);
    void onDismiss();
}
