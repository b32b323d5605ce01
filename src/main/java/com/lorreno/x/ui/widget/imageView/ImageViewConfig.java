package com.lorreno.x.ui.widget.imageView;

/**
 * Base of the shape settings a SuperImageView clips its bitmap with; the subclass matches the
 * type.
 */
public class ImageViewConfig {

    /**
     * Set only by the subclass constructor; tells the reader which subclass to cast to.
     */
    private final ImageType imageType;

    public ImageViewConfig(ImageType imageType) {
        this.imageType = imageType;
    }

    public ImageType getImageType() {
        return imageType;
    }
}
