package com.teltenix.core;

import android.view.View;

/**
 * 广告播放器的控制接口：容器通过它驱动承载广告视频的播放器。
 */
public interface PlayerController {

    void start();

    void pause();

    void stop();

    void setMuted(boolean muted);

    void reset();

    void release();

    int getDuration();

    int getCurrentPosition();

    /**
     * 设置要播放的视频地址
     */
    void showMessage(String path, String extra);

    View getVideoView();

    void setFullScreen(boolean isFullScreen);

    View createOverlay(int width, String content);

    void setLooping(boolean looping);

    default void resume() {
        start();
    }
}
