/*
 * Maps the two disk-caching choices offered to callers onto Glide's DiskCacheStrategy values, read
 * back through getStrategy.
 */
package com.renvivel.Imagework;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum ImageCacheStrategy {
    NONE(DiskCacheStrategy.NONE),
    ALL(DiskCacheStrategy.ALL);

    private DiskCacheStrategy strategy;

    private ImageCacheStrategy(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public DiskCacheStrategy getStrategy() {
        return strategy;
    }
}
