package com.teltenix.ads.api;

/**
 * 广告尺寸(dp)，以"宽*高"的形式交给H5页面
 */
public class AdSize {
    public int width;
    public int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
