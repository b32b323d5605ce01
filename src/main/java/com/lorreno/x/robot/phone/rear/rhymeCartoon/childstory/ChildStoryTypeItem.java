/*
 * Wraps one AudioTypeResponse as a type item for the view. When the wrapped response is null, the
 * getters return 0 for the id and an empty string for the name and thumbnail.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;

public class ChildStoryTypeItem implements IChildStoryTypeItem {
    private AudioTypeResponse mAudioTypeResponse;

    /**
     * The reference is stored as given; null is accepted.
     */
    public ChildStoryTypeItem(AudioTypeResponse info) {
        mAudioTypeResponse = info;
    }

    @Override
    public long getId() {
        return mAudioTypeResponse == null ? 0 : mAudioTypeResponse.getId();
    }

    @Override
    public String getTypeName() {
        return mAudioTypeResponse == null ? "" : mAudioTypeResponse.getType();
    }

    @Override
    public String getThumbUrl() {
        return mAudioTypeResponse == null ? "" : mAudioTypeResponse.getThumbUrl();
    }
}
