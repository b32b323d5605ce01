/*
 * Adapts an AlbumResponse to the IChildRankItem getters used by the list adapters, returning 0 or
 * an empty string for every field when no response was given. Play counts are turned into display
 * text by formatPlayCount.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

public class ChildRankItem implements IChildRankItem {
    private AlbumResponse mAlbumResponse;

    public ChildRankItem(AlbumResponse info) {
        mAlbumResponse = info;
    }

    @Override
    public int getIsFinished() {
        // The null fallback of 0 makes ChildHotAdapter show a missing album with the continued
        // label.
        return mAlbumResponse == null ? 0 : mAlbumResponse.getIsFinished();
    }

    @Override
    public long getAlbumId() {
        return mAlbumResponse == null ? 0 : mAlbumResponse.getId();
    }

    @Override
    public String getAlbumThumbnailUrl() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getCoverUrl();
    }

    @Override
    public String getAlbumTitle() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getTitle();
    }

    @Override
    public String geAlbumDesc() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getIntroduction();
    }

    @Override
    public String getAlbumPlayCount() { return mAlbumResponse == null ? "" : formatPlayCount(mAlbumResponse.getPlayCount()); }

    @Override
    public long getAlbumEpisodeCount() {
        return mAlbumResponse == null ? 0 : mAlbumResponse.getEpisodeCount();
    }

    // Counts of 10000 and above are shown in units of 万 with one decimal, dropping a trailing ".0"
    public String formatPlayCount(long playCount) {
        String str;
        if(playCount >= 10000) {
            // Worked example: 12345 gives 1.2345, formatted as 1.2 and shown as 1.2万; 99999 rounds
            // to 10.0 and becomes 10万.
            double doubleCount = playCount / 10000.0;
            String strCount = String.format("%.1f", doubleCount);
            // Only a trailing zero after the decimal point is removed, e.g. 20000 gives 2.0 and
            // then 2万, while 10.5 stays 10.5万.
            if(strCount.endsWith("0")) {
                strCount = strCount.replace(".0", "") + "万";
            } else {
                strCount += "万";
            }
            str = strCount;
        } else {
            str = String.valueOf(playCount);
        }
        return str;
    }
}
