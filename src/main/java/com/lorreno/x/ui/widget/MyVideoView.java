package com.lorreno.x.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorreno.x.ui.widget.video.FullScreenVideoView;

/**
 * Video view built in code that fills its container; the same view as FullScreenVideoView.
 */
public class MyVideoView extends FullScreenVideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
