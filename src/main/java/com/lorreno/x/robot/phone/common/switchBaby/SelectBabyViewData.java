/*
 * Read side of the store: the dialog fetches grouped babies here.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

import java.util.ArrayList;

public interface SelectBabyViewData {
    ArrayList<BabyGroupItem> getBabyGroupItemList();
}
