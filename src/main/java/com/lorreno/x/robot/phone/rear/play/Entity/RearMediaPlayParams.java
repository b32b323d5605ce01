/*
 * Empty placeholder type in the play entity package with no members.
 */
package com.lorreno.x.robot.phone.rear.play.Entity;

public class RearMediaPlayParams {

}
