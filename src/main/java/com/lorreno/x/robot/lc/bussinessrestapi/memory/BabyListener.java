/*
 * Callbacks BabyManagerImpl fires when the current baby switches, when its fields are updated,
 * when the list is replaced, and when the last baby is removed.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;

public interface BabyListener {
    void onBabyChange(BabyResponse newBaby);

    void onCurrentBabyUpdate(BabyResponse currentBaby);

    void onBabyRefresh();

    void onBabyClean();
}
