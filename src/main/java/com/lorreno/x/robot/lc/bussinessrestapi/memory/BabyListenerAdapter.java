/*
 * Empty implementation of every BabyListener callback, so a listener can extend it and override
 * only the events it cares about.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;

public class BabyListenerAdapter implements BabyListener {
    public BabyListenerAdapter() {

    }

    @Override
    public void onBabyChange(BabyResponse newBaby) {

    }

    @Override
    public void onCurrentBabyUpdate(BabyResponse currentBaby) {

    }

    @Override
    public void onBabyRefresh() {

    }

    @Override
    public void onBabyClean() {

    }
}
