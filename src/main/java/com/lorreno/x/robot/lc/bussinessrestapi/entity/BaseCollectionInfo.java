/*
 * Groups a list of media items under one day, storing the day as milliseconds parsed from a date
 * string, and orders groups newest first. Subclasses fix the item type through T. The two-argument
 * constructor parses the date through setDate and keeps the given list by reference, so later
 * changes to that list show through getDataList. A stored value of zero or below counts as no
 * date.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import android.support.annotation.NonNull;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 基础集合统计信息：某一日期及该日期下的媒体数据列表
 */
public abstract class BaseCollectionInfo<T extends BaseMediaInfo> implements Serializable, Comparable {
    protected static final String TAG = "rest-" + BaseCollectionInfo.class.getSimpleName();
    protected long dateTime; //由日期字符串转换得到的时间值
    protected ArrayList<T> dataList = null;

    public BaseCollectionInfo() {
    }

    public BaseCollectionInfo(String date, ArrayList<T> dataList) {
        this.setDate(date);
        this.dataList = dataList;
    }

    /**
     * @param date UTC字符串，年月日通常是yyyymmdd的格式
     */
    public void setDate(String date) {
        dateTime = Utils.convertDateStrToLong(date);
    }

    public long getDateTime() {
        long ret;
        // Stored values of zero or below read as 0; for example, -5 becomes 0.
        if (dateTime > 0) {
            ret = dateTime;
        } else {
            ret = 0;
        }
        return ret;
    }

    public java.util.Calendar getDateCalendar() {
        java.util.Calendar ret;
        // Returns null rather than a Calendar at the epoch when no positive date is stored, so
        // callers must check for null.
        if (this.dateTime <= 0 ) ret = null;
        else {
            ret = java.util.Calendar.getInstance();
            ret.setTimeInMillis(this.getDateTime());
        }
        return ret;
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    @Override
    public String toString() {
        // A null list prints size -1, which keeps it apart from an empty list's 0.
        return "BaseCollectionInfo{" +
                "date='" + Utils.convertToDateStr( this.getDateTime() ) + '\'' +
                ", recordList size=" + (dataList == null ? -1 : dataList.size()) +
                '}';
    }

    /**
     * 按日期倒序排列，日期越新越靠前
     */
    @Override
    public int compareTo(@NonNull Object another) {
        // Starts at 1, so any object that is not a BaseCollectionInfo is ordered after this one.
        int ret = 1;

        if (another instanceof BaseCollectionInfo) {
            if (another.equals(this)) {
                ret = 0;
            } else if (this.getDateTime() > ((BaseCollectionInfo) another).getDateTime()) {
                ret = -1;
            } else if (this.getDateTime() == ((BaseCollectionInfo) another).getDateTime()) {
                ret = 0;
            } else {
                ret = 1;
            }
        }

        return ret;
    }
}
