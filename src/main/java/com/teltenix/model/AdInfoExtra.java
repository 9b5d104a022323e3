package com.teltenix.model;

public class AdInfoExtra extends AdInfo {

    private String adFormat;

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    private int alpha = 0xff;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
