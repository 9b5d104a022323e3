/*
 * Config that only adds a typed withLayoutParams. The overridden setLayoutParams goes through it
 * to the superclass field, so the two calls behave the same.
 */
package com.teltenix.ViewGroup.widget;

import android.view.ViewGroup;

public class LayoutConfig extends CreativeConfig {

    public LayoutConfig withLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        return this;
    }

    @Override
    public CreativeConfig setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return withLayoutParams(layoutParams);
    }
}
