package com.lorreno.x.robot.phone.videomessage.dialog;

import com.lorreno.x.robot.phone.base.BaseDialogFragment;

/**
 * Dialog slot of the video message player. PlayVideoMsgActivity declares one but never builds or
 * shows it, so it has no content of its own.
 */
public class PlayDialogFragment extends BaseDialogFragment {
}
