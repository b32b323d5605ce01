package com.lorreno.x.ui.widget.localpic;

/**
 * Loader of pictures from the SD card for the picture wall, bounded by the screen size it is made
 * with.
 */
public class SDCardImageLoader {

    private final int screenW;
    private final int screenH;

    /**
     * Screen width and height in pixels, kept as the bound for loaded pictures.
     */
    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }
}
