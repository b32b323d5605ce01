/*
 * Mutable share inputs filled by AbstractShare's setters and read by ShareSDK's platform methods.
 */
package com.lorreno.x.robot.phone.common.share;

import android.content.Context;

import com.lorreno.x.robot.phone.common.ShareHelper;

public class ShareParam {
    ShareHelper.OnXShareListener onXShareListener;
    Context context;
    BaseMedia baseMedia;
    String title;
    String text;

}
