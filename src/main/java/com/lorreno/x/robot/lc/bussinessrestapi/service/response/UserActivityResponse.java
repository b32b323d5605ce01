/*
 * Holds one activity and one user's entry in it, such as join time, text, images and like count,
 * as a serializable bean. Every member except isGoing only reads or writes fields; isGoing is
 * worked out from the clock and endTime each time it is called. Nothing is validated, so any field
 * keeps its default (null, 0 or false) until a setter or the constructor fills it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserActivityResponse implements Serializable
{
    private static String TAG = "32752-" + UserActivityResponse.class.getSimpleName();

    private long activityId;
    
    private long beginTime;
    
    private long endTime;
    
    private String title;
    
    private int type;
    
    private long joinNum;
    
    private String thumbUrl;
    
    private int status;
    
    private long publishTime;
    
    private boolean isUserLike;
    
    private long joinTime;

    private String nickName;
    
    private String birthday;
    
    private long userLikeTimes;
    
    private String content;
    
    private String userHeadPic;
    
    /**
     * Starts as an empty list, but the full constructor and setUserImgs store whatever list they
     * receive, null included.
     */
    private ArrayList<String> userImgs = new ArrayList<String>();
    
    private String userShareUrl;
    
    private boolean isGoing;
    
    private String prizeTag;

	private String coverUrl;

	private long duration;

	private String videoPath;

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getPrizeTag() {
		return prizeTag;
	}
	
	public void setPrizeTag(String prizeTag) {
		this.prizeTag = prizeTag;
	}
	
	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	
	public void setGoing(boolean isGoing) {
		this.isGoing = isGoing;
	}
    public UserActivityResponse() {
	}

	/**
	 * Sets twenty fields from its arguments. coverUrl, duration and videoPath are not among them,
	 * so they keep null and 0 until their setters are called.
	 */
	public UserActivityResponse(long activityId, long beginTime, long endTime,
			String title, int type, long joinNum, String thumbUrl, int status, 
			long publishTime, boolean isUserLike, long joinTime, String nickName, String birthday, long userLikeTimes, 
			String content, String userHeadPic, ArrayList<String> userImgs, String userShareUrl, boolean isGoing,
			String prizeTag) {
		super();
		this.activityId = activityId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.title = title;
		this.type = type;
		this.joinNum = joinNum;
		this.thumbUrl = thumbUrl;
		this.status = status;
		this.publishTime = publishTime;
		this.isUserLike = isUserLike;
		this.joinTime = joinTime;
		this.nickName = nickName;
		this.birthday = birthday;
		this.userLikeTimes = userLikeTimes;
		this.content = content;
		this.userHeadPic = userHeadPic;
		// Keeps the caller's list object itself, so later changes made through that reference show
		// up in this response.
		this.userImgs = userImgs;
		this.userShareUrl = userShareUrl;
		this.isGoing = isGoing;
		this.prizeTag = prizeTag;
	}

	@Override
	public String toString() {
		// Prints the fields up to isGoing; prizeTag, coverUrl, duration and videoPath are left out
		// of the text.
		return "UserActivityResponse{" +
				"activityId=" + activityId +
				", beginTime=" + beginTime +
				", endTime=" + endTime +
				", title='" + title + '\'' +
				", type=" + type +
				", joinNum=" + joinNum +
				", thumbUrl='" + thumbUrl + '\'' +
				", status=" + status +
				", publishTime=" + publishTime +
				", isUserLike=" + isUserLike +
				", joinTime=" + joinTime +
				", nickName='" + nickName + '\'' +
				", birthday='" + birthday + '\'' +
				", userLikeTimes=" + userLikeTimes +
				", content='" + content + '\'' +
				", userHeadPic='" + userHeadPic + '\'' +
				", userImgs=" + userImgs +
				", userShareUrl='" + userShareUrl + '\'' +
				", isGoing=" + isGoing +
				'}';
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * isUserLike and getIsUserLike read the same field, and setUserLike and setIsUserLike both
	 * write it, so either pair can be used.
	 */
	public boolean isUserLike() {
		return isUserLike;
	}

	public void setUserLike(boolean isUserLike) {
		this.isUserLike = isUserLike;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getJoinNum() {
		return joinNum;
	}
	public void setJoinNum(long joinNum) {
		this.joinNum = joinNum;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserHeadPic() {
		return userHeadPic;
	}
	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}
	
	/**
	 * Returns the stored ArrayList itself typed as List, so a caller that adds or removes items
	 * changes this response's list; it returns null if null was stored.
	 */
	public List<String> getUserImgs() {
		return userImgs;
	}
	/**
	 * Replaces the list reference; passing null makes getUserImgs return null and toString print
	 * null.
	 */
	public void setUserImgs(ArrayList<String> userImgs) {
		this.userImgs = userImgs;
	}
	public boolean getIsUserLike() {
		return isUserLike;
	}
	public void setIsUserLike(boolean isUserLike) {
		this.isUserLike = isUserLike;
	}
	public long getUserLikeTimes() {
		return userLikeTimes;
	}
	public void setUserLikeTimes(long userLikeTimes) {
		this.userLikeTimes = userLikeTimes;
	}

	public String getUserShareUrl() {
		return userShareUrl;
	}

	public void setUserShareUrl(String userShareUrl) {
		this.userShareUrl = userShareUrl;
	}
	
	/**
	 * Compares the current epoch milliseconds with endTime on every call, so the answer changes
	 * over time. With endTime 1000 it is true at 999 and false from 1000 on. Only endTime and the
	 * clock are used.
	 */
	public boolean isGoing() {
		return System.currentTimeMillis() < endTime;
	}
}
