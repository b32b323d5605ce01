/*
 * Holds one per-device usage count for a content category, plus helpers for working with
 * categories. getLevel maps the type string to an ordering level, and SortComparator uses it to
 * sort statistics into a fixed category order. hasNotThisType tells whether a string is one of the
 * eleven category constants. isScienceType groups math together with science. addResult
 * accumulates counts into an existing entry, for example when several records share a type.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 统计模块返回的数据
 */

public class Statistics implements Serializable {
    //四大块
    public static final String ITEM_TYPE_GAME = "game";//游戏
    public static final String ITEM_TYPE_MUSIC = "music";//音乐
    public static final String ITEM_TYPE_STORY = "story";//故事
    public static final String ITEM_TYPE_CARTOON = "cartoon";//动画

    //用户自定义
    public static final String ITEM_TYPE_SCIENCE = "science";//学识
    public static final String ITEM_TYPE_ENGLISH = "english";//英语
    public static final String ITEM_TYPE_SINOLOGY = "sinology";//国学
    public static final String ITEM_TYPE_PAINT = "drawing";//涂鸦课
    public static final String ITEM_TYPE_F_GAME = "parentgame";//亲子游戏
    public static final String ITEM_TYPE_MATH = "math";//数学
    public static final String ITEM_TYPE_CRY = "cry";//哭声提醒
    /**
     * 统计类型
     */
    private String type;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 统计次数
     */
    private int result;


    public Statistics(String type, String deviceId, int result) {
        this.type = type;
        this.deviceId = deviceId;
        this.result = result;
    }

    /**
     * type must be non-null, because switching on a null String throws NullPointerException.
     * Returns true only for "math" and "science".
     */
    public boolean isScienceType() {
        switch (type) {
            case Statistics.ITEM_TYPE_MATH:
            case Statistics.ITEM_TYPE_SCIENCE:
                return true;
            default:
                return false;
        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Adds to the stored count rather than replacing it. For example, a result of 3 followed by
     * addResult(2) gives 5. The sum uses int arithmetic and wraps past Integer.MAX_VALUE.
     */
    public void addResult(int result) {
        this.result += result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "Statistics{" +
                "type='" + type + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Levels 0 to 8 follow the constant order from game through parentgame. "math" and "cry" have
     * no case, so they fall to the default of 10 along with unknown types; science gets 4 while
     * math gets 10. type must be non-null for the switch. Being protected, this method is
     * reachable from the nested SortComparator.
     */
    protected int getLevel() {
        int level = 0;
        switch (type) {
            case Statistics.ITEM_TYPE_GAME:
                level = 0;
                break;
            case Statistics.ITEM_TYPE_MUSIC:
                level = 1;
                break;
            case Statistics.ITEM_TYPE_STORY:
                level = 2;
                break;
            case Statistics.ITEM_TYPE_CARTOON:
                level = 3;
                break;
            case Statistics.ITEM_TYPE_SCIENCE:
                level = 4;
                break;
            case Statistics.ITEM_TYPE_ENGLISH:
                level = 5;
                break;
            case Statistics.ITEM_TYPE_SINOLOGY:
                level = 6;
                break;
            case Statistics.ITEM_TYPE_PAINT:
                level = 7;
                break;
            case Statistics.ITEM_TYPE_F_GAME:
                level = 8;
                break;
            default:
                level = 10;
                break;
        }
        return level;
    }

    /**
     * Raw Comparator that casts both arguments to Statistics, so any other element type throws
     * ClassCastException. The result is the difference of the two levels, which lie between 0 and
     * 10, so the subtraction cannot overflow. Example: music (1) against cartoon (3) gives -2, so
     * music comes first. math, cry and unknown types all have level 10 and tie with 0, and a
     * stable sort keeps their input order.
     */
    public static class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Statistics lhsStatistics = (Statistics) lhs;
            Statistics rhsStatistics = (Statistics) rhs;
            return lhsStatistics.getLevel() - rhsStatistics.getLevel();
        }
    }

    /**
     * Returns false for any of the eleven constant values and true for everything else; "cry"
     * counts as known here even though getLevel gives it the default level. Matching uses the
     * constant values, not their names: "drawing" returns false while "paint" returns true. A null
     * argument throws NullPointerException.
     */
    public static boolean hasNotThisType(String type) {
        boolean notThisType = false;
        switch (type) {
            case Statistics.ITEM_TYPE_GAME:
            case Statistics.ITEM_TYPE_MUSIC:
            case Statistics.ITEM_TYPE_STORY:
            case Statistics.ITEM_TYPE_CARTOON:
            case Statistics.ITEM_TYPE_SCIENCE:
            case Statistics.ITEM_TYPE_ENGLISH:
            case Statistics.ITEM_TYPE_SINOLOGY:
            case Statistics.ITEM_TYPE_PAINT:
            case Statistics.ITEM_TYPE_F_GAME:
            case Statistics.ITEM_TYPE_MATH:
            case Statistics.ITEM_TYPE_CRY:
                notThisType = false;
                break;

            default:
                notThisType = true;
                break;

        }
        return notThisType;
    }
}
