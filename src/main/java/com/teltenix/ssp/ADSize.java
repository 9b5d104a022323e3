package com.teltenix.ssp;

import com.teltenix.ads.api.AdSize;

public class ADSize extends AdSize {

    public ADSize(int width, int height) {
        super(width, height);
    }
}
