/*
 * Configuration for an ad creative. It holds the shared text, tick cap, delay and layout fields of
 * CreativeConfig plus an AdMetadata record. Its with* setters return AdConfig, so chained calls
 * keep the subclass type.
 */
package com.teltenix.ViewGroup.widget;

import android.view.ViewGroup;

import com.teltenix.model.AdMetadata;

public class AdConfig extends CreativeConfig {
    /**
     * ScaledImageWidget reads its delay and skip time values as percentage offsets for the
     * on-screen position.
     */
    private AdMetadata adCreative;

    public AdMetadata getAdCreative() {
        return adCreative;
    }

    public AdConfig setAdCreative(AdMetadata adCreative) {
        this.adCreative = adCreative;
        return this;
    }

    public AdConfig withText(String text) {
        super.setText(text);
        return this;
    }

    public AdConfig withMaxTicks(int maxTicks) {
        super.setMaxTicks(maxTicks);
        return this;
    }

    public AdConfig withDelay(int delay) {
        super.setDelay(delay);
        return this;
    }

    public AdConfig withLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * The inherited setters go through the with* methods, which call the superclass setter
     * directly. Both forms store the same field without recursing.
     */
    @Override
    public CreativeConfig setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return withLayoutParams(layoutParams);
    }

    @Override
    public CreativeConfig setDelay(int delay) {
        return withDelay(delay);
    }

    @Override
    public CreativeConfig setMaxTicks(int maxTicks) {
        return withMaxTicks(maxTicks);
    }

    @Override
    public CreativeConfig setText(String text) {
        return withText(text);
    }
}
