/*
 * Builds a controller Action by passing the action name and variable arguments unchanged to
 * ActionBuilder in one chained call.
 */
package com.lorreno.x.robot.phone.timeline;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;

public class TimelineActionFactory {

    public static Action createAction(String strActionID, Object... objArray) {
        return new ActionBuilder()
                .actionName(strActionID)
                .args(objArray)
                .build();
    }
}
