/*
 * Holds the settings for an oval clip: the base class is tagged IMAGE_TYPE_OVAL and the two radii
 * are set once by the constructor.
 */
package com.lorreno.x.ui.widget.imageView;

/**
 * Oval clip with the given X and Y radii in pixels.
 */
public class OvalImageViewConfig extends ImageViewConfig {

    private float radiusX;

    private float radiusY;

    public OvalImageViewConfig(float radiusX, float radiusY) {
        super(ImageType.IMAGE_TYPE_OVAL);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    /**
     * Lists both radii, for logging.
     */
    @Override
    public String toString() {
        return "OvalImageViewConfig{radiusX=" + radiusX + ", radiusY=" + radiusY + '}';
    }
}
