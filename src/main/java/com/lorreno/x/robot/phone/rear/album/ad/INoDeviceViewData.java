/*
 * Purchase entry point taking one of three product constants; AdStore implements it,
 * NoDeviceActivity calls it.
 */
package com.lorreno.x.robot.phone.rear.album.ad;

import android.app.Activity;

/**
 * <p>购买接口</p>
 *
 */

public interface INoDeviceViewData {
    int BUY_ROBOT           = 0x00;
    int BUY_MINI_WITH_BATTERY   = 0x01;
    int BUY_MINI_WITHOUT_BATTERY  = 0x02;

    void gotoBuy(Activity activity, int buyWhich);
}
