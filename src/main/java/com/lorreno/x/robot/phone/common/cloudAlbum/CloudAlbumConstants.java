/*
 * Holds one shared int constant, OKAY, for cloud album code to compare against.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

public class CloudAlbumConstants {

    public static final int OKAY = 1;
}
