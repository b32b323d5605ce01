/*
 * Wraps one platform Album as a list row and formats its play count for display. When no album is
 * held, it returns empty text, zero counts and an isFinished of 0.
 */
package com.lorreno.x.robot.phone.rear.babyradio;

import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * Description 电台专辑列表Item数据适配器
 */

public class RadioAlbumItem implements IRadioAlbumItem{

    private Album mRadioAlbumInfo;

    public RadioAlbumItem(Album info){
        mRadioAlbumInfo = info;
    }

    @Override
    public String getAlbumThumbnailUrl() {
        return mRadioAlbumInfo == null? "" : mRadioAlbumInfo.getCoverUrlMiddle();
    }

    @Override
    public String getAlbumTitle() {
        return mRadioAlbumInfo == null? "" : mRadioAlbumInfo.getAlbumTitle();
    }

    @Override
    public String geAlbumDesc() {
        return mRadioAlbumInfo == null? "":mRadioAlbumInfo.getAlbumIntro();
    }

    @Override
    public String getAlbumPlayCount() {
        return mRadioAlbumInfo == null? "": formatPlayCount(mRadioAlbumInfo.getPlayCount());
    }

    @Override
    public long getAlbumEpisodeCount() {
        return mRadioAlbumInfo == null? 0L: mRadioAlbumInfo.getIncludeTrackCount();
    }

    @Override
    public int getIsFinished() {
        return mRadioAlbumInfo == null? 0:mRadioAlbumInfo.getIsFinished();
    }

    /**
     * Counts of 10000 and up are shown in units of 10000 with one decimal and the 万 suffix,
     * dropping a trailing ".0": 12345 gives "1.2万" and 20000 gives "2万". Smaller counts print as
     * they are, so 9999 gives "9999".
     */
    public String formatPlayCount(long playCount){
        String playCountStr;
        if (playCount >= 10000){
           double playCountWan = playCount/10000.0;
            String formatPlayCount = String.format("%.1f",playCountWan);
            if (formatPlayCount.endsWith("0")){
                playCountStr = formatPlayCount.replace(".0","")+"万";
            } else {
                playCountStr = formatPlayCount + "万";
            }
        } else {
            playCountStr = String.valueOf(playCount);
        }

        return playCountStr;
    }
}
