/*
 * Data one baby row shows: avatar, name, selected mark.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

public interface BabyItem {

    String getAvatarUrl();

    String getBabyName();

    boolean isCurrentBaby();
}
