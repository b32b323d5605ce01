/*
 * Read access to the rear joined-activity items, implemented by AlreadyInActivityStore.
 */
package com.lorreno.x.robot.phone.rear;

import java.util.List;

public interface RearAlreadyInActivityViewData {
    List<RearAlreadyInActivityItem> getRearUserActivityList();
}
