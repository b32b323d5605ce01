/*
 * Describes one playable or viewable resource and provides static helpers that format play counts
 * and durations for display. The constructors accept different input shapes: a numeric or text id,
 * an int or text duration, and a seconds timestamp. Text ids, type ids, types and sources are
 * trimmed and parsed by setters that log an error and fall back to -1 when the text is null or not
 * a number. Fields a constructor does not set keep their defaults: typeId, type, source and
 * toBabyId read -1, episode reads 0, and pushDevType reads "all".
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import android.text.TextUtils;

import com.lorreno.utils.LogUtil;

import java.io.Serializable;
import java.util.Locale;

public class ResInfo implements Serializable {
    public static final String PUSH_DEVICE_TYPE_ALL = "all";
    /**
     * Values for the type field: 0 video, 1 audio and 2 web. -1 means unset or unparseable.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_WEB = 2;

    /**
     * Values for the source field, 0 through 3. -1 means unset or unparseable.
     */
    public static final int SOURCE_OUR = 0;
    public static final int SOURCE_IQIYI = 1;
    public static final int SOURCE_XIMALAYA = 2;
    public static final int SOURCE_CLASS_SCHEDULE = 3;
    private static final String TAG = "rest-"+ResInfo.class.getSimpleName();

    private long id;
    private String title;
    private String coverUrl;
    private int duration;
    /**
     * Holds -1 until a constructor or setTypeId supplies a parseable value, and returns to -1
     * after a failed parse.
     */
    private long typeId = -1;
    private String typeName;
    private String url;
    private String playCount;
    private long ts;
    private String desc;
    private int episode = 0;
    private int type = -1;
    private int source = -1;
    private long toBabyId = -1;
    private String pushDeviceId = null;
    /**
     * Defaults to PUSH_DEVICE_TYPE_ALL rather than null.
     */
    private String pushDevType = ResInfo.PUSH_DEVICE_TYPE_ALL;
    private String checkAbility = null;

    public ResInfo(){

    }

    /**
     * Takes the duration as an int and the type id as text. It sets episode but leaves ts, desc
     * and playCount unset.
     */
    public ResInfo(long id, String title, String coverUrl, int duration, String typeId, String typeName, String url, int episode, int type, int source){
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        this.duration = duration;
        setTypeId(typeId);
        this.typeName = typeName;
        this.url = url;
        this.episode = episode;
        this.type = type;
        this.source = source;
    }

    /**
     * Parses the duration text with convertDurationToInt, so "" or "abc" becomes 0. Unlike the
     * int-duration constructor, it leaves episode at 0.
     */
    public ResInfo(long id, String title, String coverUrl, String duration, String typeId, String typeName, String url, int type, int source){
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        this.duration = convertDurationToInt(duration);
        setTypeId(typeId);
        this.typeName = typeName;
        this.url = url;
        this.type = type;
        this.source = source;
    }

    /**
     * Parses the text id with setId. Because ts is an int, the call resolves to setTs(int), which
     * converts seconds to milliseconds. typeId stays -1 here.
     */
    public ResInfo(String id, String title, String coverUrl, int ts, String desc, int type, int source){
        setId(id);
        this.title = title;
        this.coverUrl = coverUrl;
        setTs(ts);
        this.desc = desc;
        this.type = type;
        this.source = source;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sets only the id, title, cover, url, type and source, so duration stays 0 and typeId stays
     * -1.
     */
    public ResInfo(long id, String title, String coverUrl, String url, int type, int source){
        setId(id);
        this.title = title;
        this.coverUrl = coverUrl;
        this.url = url;
        this.type = type;
        this.source = source;
    }

    /**
     * Trims before parsing, so " 123 " stores 123. Null or non-numeric text logs an error and
     * stores -1.
     */
    public void setId(String id) {
        try{
            this.id = Long.parseLong(id.trim());
        }catch (NumberFormatException| NullPointerException e){
            LogUtil.e(TAG, e.getMessage(), e);
            this.id = -1;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTypeId() {
        return typeId;
    }

    /**
     * Follows the same parse rule as setId(String): " 7 " gives 7, while null or "x" gives -1 with
     * an error log.
     */
    public void setTypeId(String typeId) {
        try{
            this.typeId = Long.parseLong(typeId.trim());
        }catch (NumberFormatException | NullPointerException e){
            LogUtil.e(TAG, e.getMessage(), e);
            this.typeId = -1;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public long getTs() {
        return ts;
    }

    /**
     * Stores the value unscaled. Passing an int selects setTs(int) instead, which multiplies by
     * 1000.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Widens to long before multiplying by 1000, so 1,600,000,000 seconds becomes
     * 1,600,000,000,000 milliseconds without int overflow.
     */
    public void setTs(int ts) {
        this.ts = ts*1000l;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Parses text into type, so "1" gives TYPE_AUDIO. Null or non-numeric text logs an error and
     * stores -1.
     */
    public void setType(String typeStr) {
        try{
            this.type = Integer.parseInt(typeStr.trim());
        }catch (NumberFormatException| NullPointerException e){
            LogUtil.e(TAG, e.getMessage(), e);
            this.type = -1;
        }
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getToBabyId() {
        return toBabyId;
    }

    public void setToBabyId(long babyId) {
        this.toBabyId = babyId;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }

    public void setPushDeviceId(String deviceId) {
        this.pushDeviceId = deviceId;
    }

    public String getPushDevType() {
        return pushDevType;
    }

    public void setPushDevType(String pushDevType) {
        this.pushDevType = pushDevType;
    }

    /**
     * Applies the same rule to source: trimmed text is parsed, and null or non-numeric text stores
     * -1 with an error log.
     */
    public void setSource(String sourceStr) {
        try{
            this.source = Integer.parseInt(sourceStr.trim());
        }catch (NumberFormatException| NullPointerException e){
            LogUtil.e(TAG, e.getMessage(), e);
            this.source = -1;
        }
    }

    public String getCheckAbility() {
        return checkAbility;
    }

    public void setCheckAbility(String checkAbility) {
        this.checkAbility = checkAbility;
    }

    @Override
    public String toString() {
        return "ResInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", duration=" + duration +
                ", typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                ", url='" + url + '\'' +
                ", playCount='" + playCount + '\'' +
                ", ts=" + ts +
                ", desc='" + desc + '\'' +
                ", episode=" + episode +
                ", type=" + type +
                ", source=" + source +
                '}';
    }

    /**
     * Builds a display string. Negative counts give an empty string, counts below 10000 are
     * printed as they are, and larger counts are shown in units of ten thousand (万) with one
     * decimal place. For example, 9999 gives "9999", 25000 gives "2.5万" and 12345 gives "1.2万".
     */
    public static String convertPlayCountToStr(long playCount){
        String playCountStr;
        if (playCount < 0){
            playCountStr = "";
        }else if(playCount < 10000l) {
            playCountStr = String.valueOf(playCount);
        }else{
            playCountStr = String.format(Locale.getDefault(), "%.1f万", playCount/10000f);
            // A whole number of ten-thousands drops its ".0": 30000 first formats as "3.0万" and
            // then becomes "3万".
            if (playCountStr.endsWith(".0万")){
                playCountStr = playCountStr.substring(0, playCountStr.indexOf(".0万"))+"万";
            }
        }
        return playCountStr;
    }

    /**
     * Treats the input as seconds and formats it as mm:ss below an hour and as hh:mm:ss from an
     * hour up. For example, 125 gives "02:05", and 3725 splits into 1 hour, 2 minutes and 5
     * seconds, giving "01:02:05".
     */
    public static String convertDurationToStr(int durationInt){
        int sec = durationInt%60;
        int min = (durationInt/60)%60;
        int hour = (durationInt/3600)%24;
        String durationStr = durationInt < 3600?  String.format(Locale.getDefault(),"%02d:%02d",  min, sec)
                : String.format(Locale.getDefault(),"%02d:%02d:%02d", hour, min, sec);
        return durationStr;
    }

    /**
     * Returns 0 for null or empty text and for text that Integer.parseInt rejects. It does not
     * trim, so " 90" gives 0 while "90" gives 90.
     */
    public static int convertDurationToInt(String durationStr){
        int duration = 0;
        if (!TextUtils.isEmpty(durationStr)) {
            try {
                duration = Integer.parseInt(durationStr);
            } catch (NumberFormatException e) {
                // non-numeric durations count as 0
            }
        }
        return duration;
    }
}
