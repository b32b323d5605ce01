/*
 * Adapts a CartoonInfo to the ICartoonAlbumItem interface, returning empty strings when it wraps
 * null.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.CartoonInfo;

/**
 * 卡通项
 */

public class CartoonAlbumItem implements ICartoonAlbumItem
{

    private CartoonInfo mData;

    CartoonAlbumItem(CartoonInfo data)
    {
        mData = data;
    }

    @Override
    public String getCartoonThumbnail()
    {
        // Null data yields an empty thumbnail URL rather than an exception.
        return mData == null ? "" : mData.getAppThumbUrl();
    }

    @Override
    public String getCartoonName()
    {
        return mData == null ? "" : mData.getCartoonName();
    }
}
