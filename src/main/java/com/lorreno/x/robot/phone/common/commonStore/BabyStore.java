/*
 * Builds actions with ActionBuilder and hands each to the inherited post method, one method per
 * request: fetching the baby and device list, or refreshing the baby list. The class keeps no
 * state beyond a constant string naming a current-baby deletion event.
 */
package com.lorreno.x.robot.phone.common.commonStore;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.Store;

public class BabyStore extends Store {

    //宝贝删除事件
    public static final String ACTION_INFORM_CURRENT_BABY_DELETE = "inform_current_baby_delete";


    public void postGetBabyListAction()
    {
        Action action = new ActionBuilder()
                .actionName("lorreno.action.baby. ACTION_GET_BABY_AND_DEVICE_LIST")
                .build();
        post(action);
    }

    public void postRefreshBabyListAction()
    {
        Action action = new ActionBuilder()
                .actionName("lorreno.action.baby.ACTION_REFRESH_BABY_LIST")
                .build();
        post(action);
    }


}
