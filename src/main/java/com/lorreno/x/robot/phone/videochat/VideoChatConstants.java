/*
 * Holds integer error codes counted upward from a large negative base.
 */
package com.lorreno.x.robot.phone.videochat;

public class VideoChatConstants {
    public static final int VideoChat_ERROR_BASE = -99999999;
    public static final int VideoChat_ERROR_NULL_POINTER = VideoChat_ERROR_BASE + 1;
}
