/*
 * Stores the given type and the given list itself rather than a copy, so the getter returns that
 * same list and changes made through it show in the group.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

import java.util.ArrayList;

public class BabyGroupItemEntity implements BabyGroupItem {

    private int babyGroupType = BabyGroupItem.TYPE_BABY_GROUP_MINE;

    private ArrayList<BabyItem> babyItemList = new ArrayList<>();

    public BabyGroupItemEntity(int groupType,ArrayList<BabyItem> itemList){
        babyGroupType = groupType;
        babyItemList = itemList;
    }

    @Override
    public int getBabyGroupType() {
        return babyGroupType;
    }

    @Override
    public ArrayList<BabyItem> getBabyItemList() {
        return babyItemList;
    }
}
