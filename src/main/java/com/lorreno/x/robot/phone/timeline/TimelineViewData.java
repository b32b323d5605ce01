/*
 * Read-only source of everything the timeline screen needs: the floating photo info, the timeline
 * tree, the best and stretch photo groups, and three boolean flags. The screen can use these flags
 * to decide which parts to load or show before it reads the matching data.
 */
package com.lorreno.x.robot.phone.timeline;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.phone.timeline.viewData.BestPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.StretchPhotoGroup;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineTree;

public interface TimelineViewData {

    /**
     * 获取悬浮展示数据
     */
    public StretchPhotoInfo getFloatData();

    /**
     * 获取时间轴分页数据
     */
    public TimelineTree getTimelineTree();

    /**
     * 获取最佳照片数据的详细内容
     */
    public BestPhotoGroup getBestPhotoGroup();

    /**
     * 获取精彩照片的详细内容
     */
    public StretchPhotoGroup getStretchPhotoGroup();

    /**
     * 是否请求到精彩照片
     */
    public boolean loadFloat();

    /**
     * 是否显示点评后的首页
     */
    public boolean showIndexPage();

    /**
     * 是否显示历史动态
     */
    public boolean showPhotoList();
}
