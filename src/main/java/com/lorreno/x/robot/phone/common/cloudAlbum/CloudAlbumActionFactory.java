/*
 * Builds a named controller Action from a name and optional positional arguments with one
 * ActionBuilder call.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;

public class CloudAlbumActionFactory {
    public static Action createAction(String actionName, Object... args) {
        return new ActionBuilder().actionName(actionName)
                .args(args).build();

    }
}
