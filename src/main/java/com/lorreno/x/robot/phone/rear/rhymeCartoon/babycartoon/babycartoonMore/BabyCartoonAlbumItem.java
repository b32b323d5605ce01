/*
 * Wraps a BabyVideoAlbumResponse for the more-albums list. It returns empty or zero values when
 * the response is null and turns the raw play count into display text.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;

public class BabyCartoonAlbumItem implements IBabyCartoonAlbumItem {

    private BabyVideoAlbumResponse mAlbumResponse;

    public BabyCartoonAlbumItem(BabyVideoAlbumResponse info) {
        mAlbumResponse = info;
    }

    @Override
    public String getAlbumThumbnailUrl() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getThumbUrl();
    }

    @Override
    public String getAlbumTitle() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getAlbumName();
    }

    @Override
    public String geAlbumDesc() {
        return mAlbumResponse == null ? "" : mAlbumResponse.getDesc();
    }

    @Override
    public String getAlbumPlayCount() {
        return mAlbumResponse == null ? "" : formatPlayCount(mAlbumResponse.getPlayNum());
    }

    @Override
    public int getAlbumEpisodeCount() {
        // The episode count is the size of the tvIds list; a missing list counts as 0.
        return (mAlbumResponse == null || mAlbumResponse.getTvIds() == null) ? 0 : mAlbumResponse.getTvIds().size();
    }

    @Override
    public int getAlbumUpdateStatus() {
        return mAlbumResponse == null ? 0 : mAlbumResponse.getSets();
    }

    /**
     * Counts of 10000 or more are shown in units of 万 with one decimal, and a trailing .0 is
     * dropped. For example, 12345 becomes 1.2万, 19999 rounds to 2.0 and becomes 2万, and 9999 stays
     * 9999.
     */
    public String formatPlayCount(long playCount) {
        String playCountText;
        if (playCount >= 10000) {
            double countInWan = playCount / 10000.0d;
            String format = String.format("%.1f", countInWan);

            if (format.endsWith("0")) {// remove if ends with zero
                format = format.replace(".0", "");
            }

            playCountText = format + "万";

        } else {
            playCountText = String.valueOf(playCount);
        }
        return playCountText;
    }
}
