package com.lorreno.x.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that takes all the room its parent gives. Once the video's size is set, it shrinks
 * one side so the picture keeps its aspect ratio inside that room.
 */
public class FullScreenVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // With no video size, or no room, the view takes the room as given.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Compare width / height with videoWidth / videoHeight without dividing.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                // The video is relatively wider, so the width stays and the height shrinks.
                // 1920x1080 in 1080x1920 gives height 1080*1080/1920 = 607. Long products keep
                // large sizes from overflowing int.
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                // Otherwise the height stays and the width narrows.
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
