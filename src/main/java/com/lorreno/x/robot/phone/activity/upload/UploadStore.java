/*
 * Drives uploads by posting named actions without any payload through the inherited Store.post.
 * Init, resume and stop each send a pair of actions, first the upload name and then the matching
 * timeline upload name. The uploading check sends only the upload one.
 */
package com.lorreno.x.robot.phone.activity.upload;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.Store;

public class UploadStore extends Store {

    /**
     * Each action is built with nothing but its name, and the method returns no result to the
     * caller.
     */
    public void postInitUploadAction() {
        Action actionInitAct = new ActionBuilder()
                .actionName("lorreno.action.upload.ACTION_INIT_UPLOAD")
                .build();
        post(actionInitAct);

        Action actionInitTimeline = new ActionBuilder()
                .actionName("lorreno.action.timeline.upload.ACTION_INIT_UPLOAD")
                .build();
        post(actionInitTimeline);
    }

    /**
     * Posts only the plain upload name; no timeline check action is sent.
     */
    public void postCheckIsUploadingAction() {
        Action actionInitAct = new ActionBuilder()
                .actionName("lorreno.action.upload.ACTION_CHECK_IS_UPLOADING")
                .build();
        post(actionInitAct);
    }

    public void postResumeUploadAction() {
        Action actionInitAct = new ActionBuilder()
                .actionName("lorreno.action.upload.ACTION_RESUME_UPLOAD")
                .build();
        post(actionInitAct);

        Action actionInitTimeline = new ActionBuilder()
                .actionName("lorreno.action.timeline.upload.ACTION_RESUME_UPLOAD")
                .build();
        post(actionInitTimeline);
    }

    /**
     * Stop mirrors resume name for name, covering the same two action families.
     */
    public void postStopUploadAction() {
        Action actionInitAct = new ActionBuilder()
                .actionName("lorreno.action.upload.ACTION_STOP_UPLOAD")
                .build();
        post(actionInitAct);

        Action actionInitTimeline = new ActionBuilder()
                .actionName("lorreno.action.timeline.upload.ACTION_STOP_UPLOAD")
                .build();
        post(actionInitTimeline);
    }
}
