/*
 * Mutable settings shared by the widgets. The text serves as the image URL and cache key,
 * alongside a tick cap, a delay, and the layout params used when the view is added to its
 * container. Setters return the config for chaining.
 */
package com.teltenix.ViewGroup.widget;

import android.view.ViewGroup;

public class CreativeConfig {
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Default tick cap; CreativeWidget stops itself once its tick count reaches this value.
     */
    private int maxTicks = 65535;
    private int delay;
    private String text;

    public String getText() {
        return text;
    }

    public CreativeConfig setText(String text) {
        this.text = text;
        return this;
    }

    public int getMaxTicks() {
        return maxTicks;
    }

    public CreativeConfig setMaxTicks(int maxTicks) {
        this.maxTicks = maxTicks;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public CreativeConfig setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public CreativeConfig setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }
}
