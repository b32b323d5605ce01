package com.lorreno.x.robot.phone.login;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs that build their window in onCreateDialog (the update prompt).
 */
public class DialogFragment4Lc extends DialogFragment {
}
