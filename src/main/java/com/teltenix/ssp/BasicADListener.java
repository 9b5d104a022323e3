package com.teltenix.ssp;

public interface BasicADListener {

    /**
     * 没有广告或广告请求失败
     */
    void onNoAd(AdError adError);
}
