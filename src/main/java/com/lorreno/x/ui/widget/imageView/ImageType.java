/*
 * Names the three shapes SuperImageView can clip its image to.
 */
package com.lorreno.x.ui.widget.imageView;

public enum ImageType {
    IMAGE_TYPE_CIRCLE,
    IMAGE_TYPE_OVAL,
    IMAGE_TYPE_RECT;

}
