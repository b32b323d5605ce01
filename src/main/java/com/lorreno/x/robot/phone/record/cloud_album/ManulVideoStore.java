/*
 * Builds an action named "action_check_device_permission" that carries the device id and date as
 * arguments, and hands it to the inherited Store.post for delivery.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.Store;
import com.lorreno.utils.LogUtil;

public class ManulVideoStore extends Store {
    public void postCheckDevciePermissionAction(String dviceId, String date){
        LogUtil.d("50339"," postCheckDevciePermissionAction deviceId : " + dviceId + " date : "+ date);
        Action action = new ActionBuilder().actionName("action_check_device_permission").args(dviceId,date).build();
        post(action);
    }

}
