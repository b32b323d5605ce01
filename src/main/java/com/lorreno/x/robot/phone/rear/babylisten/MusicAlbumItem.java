/*
 * Adapts a MusicTypeInfo into a list entry, taking the thumbnail from its cover URL and the title
 * from its name-image value.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MusicTypeInfo;

public class MusicAlbumItem implements IMusicAlbumItem {

    private MusicTypeInfo mMusicTypeInfo;

    MusicAlbumItem(MusicTypeInfo musicTypeInfo) {
        mMusicTypeInfo = musicTypeInfo;
    }

    @Override
    public String getThumbnail() {
        // A null info yields an empty string here and in getTitle.
        return mMusicTypeInfo == null ? "" : mMusicTypeInfo.getTypeCoverUrl();
    }

    @Override
    public String getTitle() {
        return mMusicTypeInfo == null ? "" : mMusicTypeInfo.getNameImg();
    }

    @Override
    public long getId() {
        return mMusicTypeInfo.getId();
    }
}
