/*
 * Bundles the data for one activity page: the activity's introduction, a list of user entries and
 * whether the current user has joined. The constructor sets all three values and the class has no
 * setters, so they stay fixed afterwards. toString prints them for logging.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;

import java.util.ArrayList;

public class ActivityPageInfo {
    private ActivityIntroductionResponse activityIntroductionResponse;
    private ArrayList<UserResponse> userResponseList;
    private boolean isCurrentUserJoined;

    /**
     * Stores the given references directly, so getUserResponseList returns the same ArrayList the
     * caller passed in, and a change made through either reference shows up in both.
     */
    public ActivityPageInfo(ActivityIntroductionResponse activityIntroductionResponse, ArrayList<UserResponse> userResponseList, boolean isCurrentUserJoined) {
        this.activityIntroductionResponse = activityIntroductionResponse;
        this.userResponseList = userResponseList;
        this.isCurrentUserJoined = isCurrentUserJoined;
    }

    public ActivityIntroductionResponse getActivityIntroductionResponse() {
        return activityIntroductionResponse;
    }

    public ArrayList<UserResponse> getUserResponseList() {
        return userResponseList;
    }

    public boolean isCurrentUserJoined() {
        return isCurrentUserJoined;
    }

    @Override
    public String toString() {
        return "ActivityPageInfo{" +
                "activityIntroductionResponse=" + activityIntroductionResponse +
                ", userResponseList=" + userResponseList +
                ", isCurrentUserJoined=" + isCurrentUserJoined +
                '}';
    }
}
