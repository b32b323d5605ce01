/*
 * Read-only contract a screen implements to expose one activity's data: the detail response, the
 * structured header, animation info, the published user entries and whether an upload is running.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.phone.activity.util.AnimationInfo;

import java.util.ArrayList;

public interface ActivityIntroductionViewData {

    // 获取activity详情数据
    ActivityIntroductionResponse getActivityIntroductionResponse();

    // 获取activity头部的结构化数据
    ActivityIntroduction getActivityIntroduction();

    // 获取动画效果数据
    AnimationInfo getAnimationInfo();

    // 获取已经发布的活动数据
    ArrayList<UserItem> getActivityUserItemList();

    // 当前活动是否正在上传宝贝内容
    boolean isCurrentActivityUploading();
}
