package com.teltenix.ssp;

/**
 * 贴片广告与媒体播放器之间的回调
 */
public interface MediaListener extends BasicADListener {

    boolean isContentPlaying();

    int getCurrentTime();

    int getVideoHeight();

    int getVideoWith();

    boolean isFullScreen();

    /**
     * 广告播放结束，恢复正片
     */
    void onAdComplete();

    /**
     * 广告准备播放，暂停正片
     */
    void onAdPrepared();

    void onClickFullScreenButton();

    void onClickBackButton();

    void onAdRequestSuccess();

    void onUpdateAdTime(int time);

    void onAdStart();

    void onAdClick();

    /**
     * 不使用内置浏览器时的点击回调
     */
    void onAdClick(String url);

    void onVideoSizeChanged(int width, int height);

    void onUpdateStatus(boolean isPlaying, boolean isPrepared, boolean isCompletion);
}
