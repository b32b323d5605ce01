/*
 * Value holder for one baby row: the constructor sets avatar, name and current flag once, and
 * there are no setters, so marking a different baby means building new entities.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

public class BabyItemEntity implements BabyItem {

    private String avatarUrl;
    private String babyName;
    private boolean isCurrentBaby;

    public BabyItemEntity(String avatarUrl,String babyName,boolean isCurrentBaby){
        this.avatarUrl = avatarUrl;
        this.babyName = babyName;
        this.isCurrentBaby = isCurrentBaby;
    }
    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getBabyName() {
        return babyName;
    }

    @Override
    public boolean isCurrentBaby() {
        return isCurrentBaby;
    }
}
