/*
 * Events sent to a loader's onPlayerEvent to report ad playback, pause and resume, screen-mode
 * changes, layout, clicks and why an ad was hidden.
 */
package com.teltenix.ads.api;

public enum AdPlayerEvent {
    /**
     * 准备好
     */
    AD_PREPARED,
    /**
     * 播放第一帧
     */
    AD_PLAY_FIRST_FRAME,
    /**
     * 播放出错
     */
    AD_PLAY_ERROR,
    /**
     * 播放暂停
     */
    AD_ONPAUSE,
    /**
     * 播放恢复
     */
    AD_ONRESUME,

    AD_PLAY_END,
    /**
     * 内部播放结束
     * */
    CONTENT_ONEND,

    PAUSE, RESUME,

    PAUSEPLAYER, RESUMEPLAYER,

    /**
     * BannerAdController destroys every banner render on FULLSCREEN and detaches every render on
     * HARLFSCREEN.
     */
    FULLSCREEN, HARLFSCREEN,

    ONLAYOUT, CLICK_AD,

    HIDE_AD_REASON_SCREEN,
    HIDE_AD_REASON_VIDEO_BAR,

    FLOAT_MODE,NORMAL_MODE
}
