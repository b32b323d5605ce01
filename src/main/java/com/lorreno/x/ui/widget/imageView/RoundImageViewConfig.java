/*
 * Holds the settings for a circle clip: the base class is tagged IMAGE_TYPE_CIRCLE and the single
 * radius is set once by the constructor.
 */
package com.lorreno.x.ui.widget.imageView;

/**
 * Circle clip with the given radius in pixels.
 */
public class RoundImageViewConfig extends ImageViewConfig {

    private float radius;

    public RoundImageViewConfig(float radius) {
        super(ImageType.IMAGE_TYPE_CIRCLE);
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "RoundImageViewConfig{radius=" + radius + '}';
    }
}
