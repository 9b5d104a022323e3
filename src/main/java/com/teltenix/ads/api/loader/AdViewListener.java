/*
 * Calls accepted by a loader returned by AdViewFactory: load with a config, playback control
 * (start2, resume, pause, stop, destroy), screen-mode and player-event notices, and show or hide.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.ads.api.AdPlayerEvent;

public interface AdViewListener {
    void load(AdViewConfig viewConfig);

    void start2();

    void resume();

    void pause();

    void stop();

    void destroy();

    void onFullScreen();

    void onHalfScreen();

    void onPlayerEvent(AdPlayerEvent paramInt, String position);

    /**
     * 释放: 取消请求并丢弃已加载的广告
     */
    void release();

    /**
     * 在配置的父容器里展示已加载的广告
     */
    void show();

    void hide();
}
