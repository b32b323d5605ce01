/*
 * Negative error codes carried by cloud album actions; CloudActivity.handleErrorCode maps each one
 * to a toast or the no-device screen.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

public class CloudAlbumErrorCode {

    public static final int ERROR_NO_BABY = -3;
    public static final int ERROR_NO_DEVICE = -2;
    public static final int ERROR_SELECT_NONE = -1;
    public static final int ERROR_UNKNOWN = -4;
    public static final int ERROR_SURPASS = -5;
}
