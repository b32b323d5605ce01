/*
 * Holds the corner radii for the rounded-rectangle clip, an X and a Y radius for each corner, and
 * tags itself IMAGE_TYPE_RECT through the superclass. The three constructors differ only in how
 * many distinct values they take: eight, four or one. SuperImageView reads the eight getters once,
 * in initPaint, and packs them clockwise from top-left into the array it passes to
 * Path.addRoundRect.
 */
package com.lorreno.x.ui.widget.imageView;

public class RectImageViewConfig extends ImageViewConfig {

    /**
     * Radii are in whatever units the caller passes; when built from layout attributes they are
     * whole pixels. Zero on both axes gives a square corner.
     */
    private float topLeftRadiusX;

    private float topLeftRadiusY;

    private float topRightRadiusX;

    private float topRightRadiusY;

    private float bottomLeftRadiusX;

    private float bottomLeftRadiusY;

    private float bottomRightRadiusX;

    private float bottomRightRadiusY;

    /**
     * Eight-value form; different X and Y radii make a corner an elliptical arc, e.g. 20 and 10
     * give a wide, shallow curve.
     */
    public RectImageViewConfig(float topLeftRadiusX, float topLeftRadiusY, float topRightRadiusX,
                               float topRightRadiusY, float bottomLeftRadiusX, float bottomLeftRadiusY, float bottomRightRadiusX, float bottomRightRadiusY) {
        super(ImageType.IMAGE_TYPE_RECT);
        this.topLeftRadiusX = topLeftRadiusX;
        this.topLeftRadiusY = topLeftRadiusY;
        this.topRightRadiusX = topRightRadiusX;
        this.topRightRadiusY = topRightRadiusY;
        this.bottomLeftRadiusX = bottomLeftRadiusX;
        this.bottomLeftRadiusY = bottomLeftRadiusY;
        this.bottomRightRadiusX = bottomRightRadiusX;
        this.bottomRightRadiusY = bottomRightRadiusY;
    }

    /**
     * One radius for all eight values, so every corner is the same circular arc; e.g. 12 gives 12
     * on each axis of each corner.
     */
    public RectImageViewConfig(float radius) {
        super(ImageType.IMAGE_TYPE_RECT);
        this.topLeftRadiusX = radius;
        this.topLeftRadiusY = radius;
        this.topRightRadiusX = radius;
        this.topRightRadiusY = radius;
        this.bottomLeftRadiusX = radius;
        this.bottomLeftRadiusY = radius;
        this.bottomRightRadiusX = radius;
        this.bottomRightRadiusY = radius;
    }

    /**
     * Circular corners: each corner's X and Y take the same value. The arguments run top-left,
     * top-right, bottom-left, bottom-right, not clockwise.
     */
    public RectImageViewConfig(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        super(ImageType.IMAGE_TYPE_RECT);
        this.topLeftRadiusX = topLeftRadius;
        this.topLeftRadiusY = topLeftRadius;
        this.topRightRadiusX = topRightRadius;
        this.topRightRadiusY = topRightRadius;
        this.bottomLeftRadiusX = bottomLeftRadius;
        this.bottomLeftRadiusY = bottomLeftRadius;
        this.bottomRightRadiusX = bottomRightRadius;
        this.bottomRightRadiusY = bottomRightRadius;
    }

    /**
     * SuperImageView copies these values when its paint is built, so setters called after that do
     * not change an existing view's clip.
     */
    public float getTopLeftRadiusX() {
        return topLeftRadiusX;
    }

    public void setTopLeftRadiusX(float topLeftRadiusX) {
        this.topLeftRadiusX = topLeftRadiusX;
    }

    public float getTopLeftRadiusY() {
        return topLeftRadiusY;
    }

    public void setTopLeftRadiusY(float topLeftRadiusY) {
        this.topLeftRadiusY = topLeftRadiusY;
    }

    public float getTopRightRadiusX() {
        return topRightRadiusX;
    }

    public void setTopRightRadiusX(float topRightRadiusX) {
        this.topRightRadiusX = topRightRadiusX;
    }

    public float getTopRightRadiusY() {
        return topRightRadiusY;
    }

    public void setTopRightRadiusY(float topRightRadiusY) {
        this.topRightRadiusY = topRightRadiusY;
    }

    public float getBottomLeftRadiusX() {
        return bottomLeftRadiusX;
    }

    public void setBottomLeftRadiusX(float bottomLeftRadiusX) {
        this.bottomLeftRadiusX = bottomLeftRadiusX;
    }

    public float getBottomLeftRadiusY() {
        return bottomLeftRadiusY;
    }

    public void setBottomLeftRadiusY(float bottomLeftRadiusY) {
        this.bottomLeftRadiusY = bottomLeftRadiusY;
    }

    public float getBottomRightRadiusX() {
        return bottomRightRadiusX;
    }

    public void setBottomRightRadiusX(float bottomRightRadiusX) {
        this.bottomRightRadiusX = bottomRightRadiusX;
    }

    public float getBottomRightRadiusY() {
        return bottomRightRadiusY;
    }

    public void setBottomRightRadiusY(float bottomRightRadiusY) {
        this.bottomRightRadiusY = bottomRightRadiusY;
    }

    /**
     * Printed by SuperImageView's debug log when the config comes from layout attributes.
     */
    @Override
    public String toString() {
        return "RectImageViewConfig{" +
                "topLeftRadiusX=" + topLeftRadiusX +
                ", topLeftRadiusY=" + topLeftRadiusY +
                ", topRightRadiusX=" + topRightRadiusX +
                ", topRightRadiusY=" + topRightRadiusY +
                ", bottomLeftRadiusX=" + bottomLeftRadiusX +
                ", bottomLeftRadiusY=" + bottomLeftRadiusY +
                ", bottomRightRadiusX=" + bottomRightRadiusX +
                ", bottomRightRadiusY=" + bottomRightRadiusY +
                '}';
    }
}
