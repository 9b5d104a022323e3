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
}
