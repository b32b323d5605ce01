/*
 * Wraps an AlbumResponse for display, returning empty strings or 0 when the response is null and
 * turning the raw play count into a short label.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

public class ChildStoryAlbumItem implements IChildStoryAlbumItem {
    private AlbumResponse mRadioAlbumInfo;
    public ChildStoryAlbumItem(AlbumResponse info) {
        mRadioAlbumInfo = info;
    }

    @Override
    public String getAlbumThumbnailUrl() {
        return mRadioAlbumInfo == null ? "" : mRadioAlbumInfo.getCoverUrl();
    }

    @Override
    public String getAlbumTitle() {
        return mRadioAlbumInfo == null ? "" : mRadioAlbumInfo.getTitle();
    }

    @Override
    public String geAlbumDesc() {
        return mRadioAlbumInfo == null ? "" : mRadioAlbumInfo.getIntroduction();
    }

    @Override
    public String getAlbumPlayCount() {
        //使用格式化后的数据
        return mRadioAlbumInfo == null ? "" : formatPlayCount(mRadioAlbumInfo.getPlayCount());
    }

    @Override
    public long getAlbumEpisodeCount() {
        return mRadioAlbumInfo == null ? 0 : mRadioAlbumInfo.getEpisodeCount();
    }

    @Override
    public int getIsFinished() {
        return mRadioAlbumInfo == null ? 0 : mRadioAlbumInfo.getIsFinished();
    }

    /**
     * Counts of 10000 and above are divided by 10000, formatted to one decimal in the default
     * locale and given the 万 suffix, with a trailing .0 dropped. For example, 12345 becomes
     * "1.2万", 10000 becomes "1.0" and then "1万", and 99999 becomes "10.0" and then "10万". Smaller
     * counts, including negative ones, are printed as they are.
     */
    public String formatPlayCount(long playCount) {
        String s = "";
        if (playCount >= 10000) {
            double s_double = ((double)playCount)/10000.0;
            s = String.format("%.1f", s_double);

            if(s.endsWith("0")) {
                s = s.replace(".0", "");
                s = s + "万";
            } else {
                s = s + "万";
            }
        } else {
            s = String.valueOf(playCount);
        }
        return s;
    }
}
