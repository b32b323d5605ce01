/*
 * Read-only view of an image's thumbnail URL and its decCode string.
 */
package com.lorreno.x.ui.widget.viewdata;

public interface ImgItem {
    String getThumbUrl();

    String getDecCode();
}
