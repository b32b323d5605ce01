/*
 * Groups statistic records (FunStatInfo) under one category string and keeps an expand flag for
 * how the group is shown. The constructor starts the group with an empty list. setFunStatInfos
 * either replaces that list or, when given null, empties the current one in place. addFunStatInfo
 * appends a record and creates the list first if it is missing. isType matches a category by exact
 * equality and also treats "math" and "science" as the same group, so records of either type can
 * land in one group. isNoFunStatInfo reports whether the group has nothing to show.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 统一处理每种类型的数据
 */

public class FunStatGroupInfo implements Serializable {
    /**
     * 系统
     */
    //四大块
    public static final String ITEM_TYPE_GAME = "game";//游戏
    public static final String ITEM_TYPE_MUSIC = "music";//音乐
    public static final String ITEM_TYPE_STORY = "story";//故事
    public static final String ITEM_TYPE_CARTOON = "cartoon";//动画


    /**
     * 用户自定义
     */
    public static final String ITEM_TYPE_SCIENCE = "science";//学识
    public static final String ITEM_TYPE_ENGLISH = "english";//英语
    public static final String ITEM_TYPE_SINOLOGY = "sinology";//国学
    public static final String ITEM_TYPE_PAINT = "drawing";//涂鸦课
    public static final String ITEM_TYPE_F_GAME = "parentgame";//亲子游戏
    public static final String ITEM_TYPE_MATH = "math";//数学
    private String type;
    private ArrayList<FunStatInfo> funStatInfos;
    private boolean isExpand = false;//用来记录高度是否展开

    public FunStatGroupInfo(String type) {
        this.type = type;
        funStatInfos = new ArrayList<>();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<FunStatInfo> getFunStatInfos() {
        return funStatInfos;
    }

    /**
     * A null argument empties the current list instead of storing null, so the field stays
     * non-null and any caller still holding the old list sees it emptied too.
     */
    public void setFunStatInfos(ArrayList<FunStatInfo> funStatInfos) {
        if (funStatInfos != null)
            this.funStatInfos = funStatInfos;
        else
            this.funStatInfos.clear();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public String toString() {
        return "FunStatGroupInfo{" +
                "type='" + type + '\'' +
                ", funStatInfos=" + funStatInfos +
                '}';
    }

    /**
     * Example: a group of type "math" asked isType("science") returns true, because equality fails
     * but both strings pass isScienceType. A "music" group asked isType("math") returns false.
     * this.type must be non-null for equals to be called.
     */
    public boolean isType(String type) {
        return this.type.equals(type) || (isScienceType(type) && isScienceType(this.type));
    }

    /**
     * The argument must be non-null, since a switch on a null String throws NullPointerException;
     * only "math" and "science" return true.
     */
    public boolean isScienceType(String type) {
        switch (type) {
            case ITEM_TYPE_MATH:
            case ITEM_TYPE_SCIENCE:
                return true;
            default:
                return false;
        }
    }

    public void addFunStatInfo(FunStatInfo funStatInfo) {
        if (funStatInfos == null) {
            funStatInfos = new ArrayList<>();
        }
        funStatInfos.add(funStatInfo);
    }

    /**
     * Returns true when the list is null or has size 0, and false once at least one record has
     * been added.
     */
    public boolean isNoFunStatInfo() {
        return !(funStatInfos != null && funStatInfos.size() != 0);
    }
}
