/*
 * Base for actions: keeps a listener list and a weakly held mission, and cancel forwards to that
 * mission only while it is still reachable and still reports this action as its own.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.action.handler.HandleActionMission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAction implements Action {
    private List<ActionListener> mActionListeners = new ArrayList<ActionListener>();
    private WeakReference<HandleActionMission> mMissionRef;

    /**
     * Newest listener goes first and an equal one is skipped: adding A, B, then A again gives [B,
     * A].
     */
    public void addActionListener(ActionListener actionListener) {
        if (!mActionListeners.contains(actionListener)) {
            mActionListeners.add(0, actionListener);
        }
    }

    public List<ActionListener> getActionListeners() {
        return mActionListeners;
    }

    public void setMission(HandleActionMission mission) {
        mMissionRef = new WeakReference<>(mission);
    }

    @Override
    public void cancel() {
        if (mMissionRef != null) {
            HandleActionMission mission = mMissionRef.get();
            if (mission != null && mission.getAction().equals(this)) {
                mission.cancel();
            }
        }
    }
}
