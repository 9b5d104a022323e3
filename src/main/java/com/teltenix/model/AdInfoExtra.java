/*
 * Extends AdInfo with a write-only format and visibility flag, and an alpha value that defaults to
 * 0xff.
 */
package com.teltenix.model;

public class AdInfoExtra extends AdInfo {

    private String adFormat;

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    private boolean visible;

    /**
     * Width is stored as the inherited skip delay, and height (below) as the end delay; this class
     * has no width or height fields of its own.
     */
    public void setWidth(int width) {
        setSkipDelay(width);
    }

    public void setHeight(int height) {
        setEndDelay(height);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private int alpha = 0xff;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
