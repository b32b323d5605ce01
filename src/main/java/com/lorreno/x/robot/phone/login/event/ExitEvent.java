/*
 * Holds no data; its type alone serves as the exit signal.
 */
package com.lorreno.x.robot.phone.login.event;

public class ExitEvent {
}
