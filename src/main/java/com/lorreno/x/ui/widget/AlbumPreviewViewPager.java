package com.lorreno.x.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the album preview screens; the same zoom-safe pager as HackyViewPager.
 */
public class AlbumPreviewViewPager extends HackyViewPager {

    /**
     * Adds nothing to HackyViewPager, so setLocked and the dropped pinch errors apply here too.
     */
    public AlbumPreviewViewPager(Context context) {
        super(context);
    }

    public AlbumPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
