/*
 * Wraps a BannerResponse as an IBannerItem. Each getter reads one field of the response and
 * returns an empty string or 0 when the item was built with null.
 */
package com.lorreno.x.robot.phone.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;

public class BannerItem implements IBannerItem {
    private BannerResponse mBannerResponse;

    /**
     * Package-private, so only code in this package creates banner items.
     */
    BannerItem(BannerResponse info) {
        this.mBannerResponse = info;
    }

    @Override
    public String getBannerTitle() {
        return mBannerResponse == null ? "" : mBannerResponse.getTitle();
    }

    @Override
    public String getBannerUrl() {
        // The banner URL is the response's thumbnail URL.
        return mBannerResponse == null ? "" : mBannerResponse.getThumbUrl();
    }

    @Override
    public String getBannerResId() {
        return mBannerResponse == null ? "" : mBannerResponse.getResId();
    }

    @Override
    public int getBannerType() {
        return mBannerResponse == null ? 0 : mBannerResponse.getType();
    }
}
