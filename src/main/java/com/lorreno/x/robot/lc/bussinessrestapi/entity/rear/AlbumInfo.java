/*
 * Holds one album's metadata and converts raw input while building it. The constructor sends the
 * release date, episode count, timestamp and score through their setters. These parse a yyyyMMdd
 * date string into epoch milliseconds, derive the isUpdating flag from the episode count, scale
 * seconds to milliseconds and parse a text score into a float. A failed parse logs a warning and
 * leaves 0 in the field.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.utils.LogUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumInfo implements Serializable {
    private static final String TAG = "rest-"+AlbumInfo.class.getSimpleName();
    private long albumId;
    private String albumName;
    private String albumType;
    private long releaseDate;
    private String thumbUrl;
    private int sets;
    private boolean isUpdating;
    private long createTime;
    private String desc;
    private float score;
    private long playNum;
    private List<Long> tvIds;

    /**
     * tvYear, ts and score arrive in raw form (date text, seconds and score text), so the setters
     * below convert them instead of assigning them directly.
     */
    public AlbumInfo(long albumId, String albumName, String albumType, String tvYear, String thumbUrl, int sets, int ts, String desc, String score, long playNum, List<Long> tvIds){
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumType = albumType;
        setReleaseDate(tvYear);
        this.thumbUrl = thumbUrl;
        setSets(sets);
        setCreateTime(ts);
        this.desc = desc;
        setScore(score);
        this.playNum = playNum;
        this.tvIds = tvIds;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    /**
     * Reads eight year-month-day digits as midnight of that day in the default time zone and
     * stores epoch milliseconds. A null string leaves releaseDate unchanged, which is 0 on a new
     * object. Unparseable text logs a warning and sets 0.
     */
    public void setReleaseDate(String tvYear) {
        if (tvYear!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                Date date = sdf.parse(tvYear);
                releaseDate = date.getTime();
            }catch (ParseException e){
                LogUtil.w(TAG, e.getMessage(), e);
                releaseDate = 0L;
            }
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getSets() {
        return sets;
    }

    /**
     * A count of 0 marks the album as still updating, and any other count clears the flag, so sets
     * and isUpdating always change together through this setter.
     */
    public void setSets(int sets) {
        this.sets = sets;
        isUpdating = sets == 0? true : false;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Takes seconds and stores milliseconds. Multiplying by 1000L widens to long first, so
     * 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
     */
    public void setCreateTime(int ts) {
        this.createTime = ts*1000L;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getScore() {
        return score;
    }

    /**
     * Trims before parsing, so " 8.5 " gives 8.5f. A null score skips parsing and keeps the
     * current value. Non-numeric text logs a warning and sets 0.0f.
     */
    public void setScore(String score) {
        if (score != null)
        try{
            this.score = Float.parseFloat(score.trim());
        }catch (NumberFormatException | NullPointerException e){
            LogUtil.w(TAG, e.getMessage(), e);
            this.score = 0.0f;
        }
    }

    public long getPlayNum() {
        return playNum;
    }

    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }

    public List<Long> getTvIds() {
        return tvIds;
    }

    public void setTvIds(List<Long> tvIds) {
        this.tvIds = tvIds;
    }
}
