/*
 * Groups the lists for a home page: activities, articles, video albums and latest activities, plus
 * a list of album responses named mCacheChildRankList. The constructor sets the first four lists,
 * and the album list is set only through its setter. The fields have package access, so classes in
 * the same package can read and write them without the accessors.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also serializes the lists it holds, so the list
 * implementations and their elements must be serializable as well.
 */
public class RearHomepageInfo implements Serializable {
    /**
     * The constructor does not set this list, so it stays null until setmCacheChildRankList is
     * called.
     */
    List<AlbumResponse> mCacheChildRankList;
    List<ArticleResponse> activityList;
    List<ArticleResponse> articleList;
    List<BabyVideoAlbumResponse> videoAlbumList;
    List<ArticleResponse> lastActivities;

    /**
     * Keeps the caller's list references as given; a null argument stays null and the getter
     * returns it unchanged.
     */
    public RearHomepageInfo(List<ArticleResponse> activityList, List<ArticleResponse> articleList, List<BabyVideoAlbumResponse> videoAlbumList, List<ArticleResponse> lastActivities) {
        this.activityList = activityList;
        this.articleList = articleList;
        this.videoAlbumList = videoAlbumList;
        this.lastActivities = lastActivities;
    }

    public List<ArticleResponse> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ArticleResponse> activityList) {
        this.activityList = activityList;
    }

    public List<ArticleResponse> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleResponse> articleList) {
        this.articleList = articleList;
    }

    public List<BabyVideoAlbumResponse> getVideoAlbumList() {
        return videoAlbumList;
    }

    public void setVideoAlbumList(List<BabyVideoAlbumResponse> videoAlbumList) {
        this.videoAlbumList = videoAlbumList;
    }

    public List<AlbumResponse> getmCacheChildRankList() {
        return mCacheChildRankList;
    }

    public void setmCacheChildRankList(List<AlbumResponse> mCacheChildRankList) {
        this.mCacheChildRankList = mCacheChildRankList;
    }

    public List<ArticleResponse> getLastActivities() {
        return lastActivities;
    }

    public void setLastActivities(List<ArticleResponse> lastActivities) {
        this.lastActivities = lastActivities;
    }
}
