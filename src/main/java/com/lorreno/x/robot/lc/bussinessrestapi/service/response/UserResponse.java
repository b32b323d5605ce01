/*
 * Carries one user's entry as a serializable bean, with profile data, posted text, images or
 * video, like state and a floor number. Fields change only through plain getters and setters, and
 * equals and hashCode use the userId alone as the object's identity. Nothing is checked on set, so
 * strings and the image list may be null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class UserResponse implements Serializable
{
    private long userId;
    
    private String nickName;
    
    /**
     * Age is kept as text, so it passes through without any number checks.
     */
    private String age;
    
    private String userHeadPic;
    
    private long joinTime;
    
    private String content;
    
    private boolean isCurrentUserLike;
    
    private long likeTime;
    
    private long floor;
    
    private String videoPath;
    
    private String prizeTag;
    
    /**
     * Has no initializer, so getUserImgs returns null until setUserImgs is called.
     */
    private ArrayList<String> userImgs;
    private String coverUrl;
    private long duration;
    
    private boolean isLocalVideo;


	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	public void setLocalVideo(boolean localVideo) {
		isLocalVideo = localVideo;
	}

	public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCurrentUserLike() {
        return isCurrentUserLike;
    }

    public void setCurrentUserLike(boolean currentUserLike) {
        isCurrentUserLike = currentUserLike;
    }

    public long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(long likeTime) {
        this.likeTime = likeTime;
    }

    public long getFloor() {
        return floor;
    }

    public void setFloor(long floor) {
        this.floor = floor;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPrizeTag() {
        return prizeTag;
    }

    public void setPrizeTag(String prizeTag) {
        this.prizeTag = prizeTag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller change this object.
     */
    public ArrayList<String> getUserImgs() {
        return userImgs;
    }

    public void setUserImgs(ArrayList<String> userImgs) {
        this.userImgs = userImgs;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Two responses are equal when their userId matches, whatever the other fields hold. The
     * getClass check means a subclass instance never equals a plain UserResponse. In a HashSet,
     * entries with the same userId collapse to the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserResponse that = (UserResponse) o;

        return userId == that.userId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of userId into the low 32 by XOR, as Long.hashCode does. For
        // userId 4294967301 (2^32 + 5) that gives 4294967301 ^ 1 = 4294967300, which casts to 4.
        return (int) (userId ^ (userId >>> 32));
    }

    /**
     * Lists every field except isLocalVideo.
     */
    @Override
    public String toString() {
        return "UserResponse{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", age='" + age + '\'' +
                ", userHeadPic='" + userHeadPic + '\'' +
                ", joinTime=" + joinTime +
                ", content='" + content + '\'' +
                ", isCurrentUserLike=" + isCurrentUserLike +
                ", likeTime=" + likeTime +
                ", floor=" + floor +
                ", videoPath='" + videoPath + '\'' +
                ", prizeTag='" + prizeTag + '\'' +
                ", userImgs=" + userImgs +
                ", coverUrl='" + coverUrl + '\'' +
                ", duration=" + duration +
                '}';
    }
}
