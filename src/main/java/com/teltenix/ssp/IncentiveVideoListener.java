package com.teltenix.ssp;

/**
 * 激励视频广告回调
 */
public interface IncentiveVideoListener extends BasicADListener {

    void onAdStart();

    /**
     * 广告播放完成(发放奖励)
     */
    void onAdComplete();

    void onAdPrepared();

    /**
     * @param time 广告剩余时长
     */
    void onUpdateAdTime(int time);

    void onAdError(AdError adError);

    void onAdClick();

    void onAdClosed();
}
