/*
 * Holds the log tag shared by the local album import classes.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

public class ImportLocalConstants {

    public final static String TAG = "50339importLocal";

    public ImportLocalConstants() {
    }

}
