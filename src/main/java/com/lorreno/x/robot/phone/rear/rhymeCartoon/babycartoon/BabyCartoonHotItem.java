/*
 * Wraps one album response for display. Every getter returns 0 or an empty string when the wrapped
 * response is null. The raw play count is turned into a short label.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;

public class BabyCartoonHotItem implements IBabyCartoonHotItem {

    private BabyVideoAlbumResponse mAlbumResponse;

    public BabyCartoonHotItem(BabyVideoAlbumResponse info) {
        mAlbumResponse = info;
    }

    @Override
    public long getAlbumId() {
        return mAlbumResponse == null ? 0 : mAlbumResponse.getAlbumId();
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
    public int getAlbumUpdateStatus() {
        // Returns the album's sets value. The adapter shows its continued-episodes text when this
        // is 0 and its completed text otherwise.
        return mAlbumResponse == null ? 0 : mAlbumResponse.getSets();
    }

    @Override
    public int getAlbumEpisodeCount() {
        // Counts the episode ids, and a null id list counts as 0 episodes.
        return mAlbumResponse == null ? 0 : mAlbumResponse.getTvIds() == null ? 0 : mAlbumResponse.getTvIds().size();
    }

    /**
     * Counts below 10000 are printed as they are. Larger counts are divided by 10000, formatted to
     * one decimal and given the 万 suffix, with a trailing .0 dropped. For example, 12345 gives
     * "1.2万", 20000 gives "2.0" then "2万", and 105000 gives "10.5万".
     */
    public String formatPlayCount(long count) {
        String countNumber = "0";
        if (count >= 10000) {
            double wtime = count / 10000d;
            countNumber = String.format("%.1f",wtime);
            if(countNumber.endsWith("0")) {
                countNumber = countNumber.replace(".0", "") + "万";
            } else {
                countNumber = countNumber + "万";
            }
        } else {
            countNumber = String.valueOf(count);
        }
        return countNumber;
    }
}
