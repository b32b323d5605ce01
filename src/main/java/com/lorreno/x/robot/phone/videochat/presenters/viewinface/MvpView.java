/*
 * Empty marker interface serving as the common supertype of view interfaces.
 */
package com.lorreno.x.robot.phone.videochat.presenters.viewinface;

public interface MvpView {
}
