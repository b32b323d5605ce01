/*
 * Adapts one playable resource, built from either a ResInfo or a TrackResponse, into the display
 * strings of IResItem. Duration is kept as whole seconds and formatted on every getDuration call.
 * Play count is stored as text: for tracks it is formatted once at construction through
 * convertPlayCount, while for ResInfo it is taken as given. The two static helpers hold all the
 * formatting rules and can also be used on their own.
 */
package com.lorreno.x.robot.phone.rear.album;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;

import java.util.Locale;

public class ResItem implements IResItem {

    /**
     * Only id and name are set here; the other string fields stay null, and duration stays 0, so
     * getDuration returns null.
     */
    public ResItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public ResItem(ResInfo resInfo) {
        this.id = resInfo.getId();
        this.thumbUrl = resInfo.getCoverUrl();
        this.name = resInfo.getTitle();
        this.duration = resInfo.getDuration();
        this.playCount = resInfo.getPlayCount();
        this.desc = resInfo.getDesc();
    }

    public ResItem(TrackResponse track) {
        this.id = track.getDataId();
        this.thumbUrl = track.getCoverUrlMiddle();
        this.name = track.getTrackTitle();
        this.duration = track.getDuration();
        // For example, 12345 plays becomes "1.2万" and 9999 stays "9999".
        this.playCount = convertPlayCount(track.getPlayCount());
        this.desc = track.getTrackIntro();
    }

    private long id;
    private String thumbUrl;
    private String name;
    private int duration;
    private String playCount;

    private String desc;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDuration() {
        // A non-positive duration yields null rather than "00:00", so a caller can tell that there
        // is no duration.
        if (duration <= 0) {
            return null;
        }
        return convertDuration(duration);
    }

    @Override
    public String getPlayCount() {
        return playCount;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * 此方法 将 playCount 由long类型转换为String类型
     *
     * @param length playCount
     * @return String
     */
    public static String convertPlayCount(long length) {
        // A negative count gives an empty string. Counts of 10000 or more are shown in units of
        // ten thousand with one decimal, and a trailing ".0" is dropped: 20000 gives "2.0万", which
        // becomes "2万".
        if (length < 0) {
            return "";
        }
        String result;
        if (length < 10000) {
            result = String.valueOf(length);
        } else {
            result = String.format(Locale.getDefault(), "%.1f万", length / 10000.0f);
            if (result.endsWith(".0万")) {
                result = result.substring(0, result.indexOf(".0万")) + "万";
            }
        }
        return result;
    }

    /**
     * 此方法 将 duration由int类型改为String类型
     *
     * @param duration
     * @return
     */
    public static String convertDuration(int duration) {
        // Splits seconds into clock fields: 125 gives "02:05", and 3725 gives hour 1, minute 2,
        // second 5, shown as "01:02:05" because it is at least 3600.
        int second = duration % 60;
        int minute = (duration / 60) % 60;
        int hour = (duration / 3600) % 24;

        String result;
        if (duration < 3600) {
            result = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        } else {
            result = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }

        return result;
    }
}
