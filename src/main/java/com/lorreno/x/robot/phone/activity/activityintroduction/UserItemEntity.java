/*
 * Adapts one server user response plus the activity type into a UserItem. Plain getters forward to
 * the response. The show flags combine response content with the type: offline activities hide
 * pictures, video, comments and the wide divider, and only contribute activities show like and
 * vote.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;

import java.util.ArrayList;

public class UserItemEntity implements UserItem {

    private int activityType;

    /**
     * Must be non-null; every forwarding getter dereferences it.
     */
    private UserResponse userResponse;

    public UserItemEntity(int activityType, UserResponse userResponse) {
        this.activityType = activityType;
        this.userResponse = userResponse;
    }

    @Override
    public int getActivityType() {
        return this.activityType;
    }

    @Override
    public String getNickname() {
        return this.userResponse.getNickName();
    }

    @Override
    public String getAge() {
        return this.userResponse.getAge();
    }

    @Override
    public long getJoinTime() {
        return this.userResponse.getJoinTime();
    }

    @Override
    public String getUserHeadPic() {
        return this.userResponse.getUserHeadPic();
    }

    @Override
    public String getContent() {
        return this.userResponse.getContent();
    }

    @Override
    public ArrayList<String> getImgs() {
        return this.userResponse.getUserImgs();
    }

    @Override
    public boolean isCurrentUserLike() {
        return this.userResponse.isCurrentUserLike();
    }

    @Override
    public long getLikeTimes() {
        return this.userResponse.getLikeTime();
    }

    @Override
    public boolean showUserPictures() {
        // A null or empty list yields false; an offline activity hides pictures even when images
        // exist.
        return getImgs() != null && getImgs().size() > 0 && getActivityType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE;
    }

    @Override
    public boolean showClickZanAndLaPiao() {
        // Like and vote appear only for the contribute type; every other type hides them.
        return getActivityType() == ActivityIntroduction.ACTIVITY_TYPE_CONTRIBUTE;
    }

    @Override
    public boolean showCommontDivider() {
        // The divider between the comment and the like/vote row appears only when both are shown.
        return showUserComment() && showClickZanAndLaPiao();
    }

    @Override
    public boolean showUserComment() {
        // Null or empty content hides the comment, as does an offline activity.
        return getActivityType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE && !TextUtils.isEmpty(getContent());
    }

    @Override
    public boolean showWidItemDivider() {
        return getActivityType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE;
    }

    @Override
    public String getVideoPath() {
        return this.userResponse.getVideoPath();
    }

    @Override
    public long getFloor() {
        return this.userResponse.getFloor();
    }

    @Override
    public String getPrizeTag() {
        return this.userResponse.getPrizeTag();
    }

    @Override
    public boolean showUserVideo() {
        // Any non-empty video path counts, local or remote, unless the activity is offline.
        return !TextUtils.isEmpty(this.userResponse.getVideoPath()) && getActivityType() != ActivityIntroduction.ACTIVITY_TYPE_OFFLINE;
    }

    @Override
    public boolean showPrizeTag() {
        // Null or empty text hides the tag; the activity type plays no part here.
        return this.userResponse.getPrizeTag() != null && this.userResponse.getPrizeTag().length() > 0;
    }

    @Override
    public String getVideoCoverUrl() {
        return this.userResponse.getCoverUrl();
    }

    @Override
    public long getVideoDuration() {
        return this.userResponse.getDuration();
    }
}
