/*
 * A group of babies for the picker: type code 1 or 2 selects the label.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

import java.util.ArrayList;

public interface BabyGroupItem {

    static final int TYPE_BABY_GROUP_MINE = 1;
    static final int TYPE_BABY_GROUP_OTHER = 2;

    int getBabyGroupType();

    ArrayList<BabyItem> getBabyItemList();
}
