package com.teltenix.ads.api.container;

import android.app.Activity;
import android.view.ViewGroup;

import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.render.CornerRender;
import com.teltenix.model.DynamicAdInfo;

public class CornerAdContainer extends AdContainer<CornerRender, DynamicAdInfo> {

    public CornerAdContainer(Activity activity, ViewGroup container, AdPlayerHost adPlayerHost) {
        super(activity, container, adPlayerHost);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 切到半屏: the scheme panel laid out for full screen is closed
     */
    public void switchHorizontal() {
        onScreenModeChanged(AdPlayerEvent.HARLFSCREEN, null);
        if (render != null && render.isSchemeShowing()) {
            render.hideScheme();
        }
    }

    /**
     * 切到全屏: the scheme panel laid out for half screen is closed
     */
    public void switchFullscreen() {
        onScreenModeChanged(AdPlayerEvent.FULLSCREEN, null);
        if (render != null && render.isSchemeShowing()) {
            render.hideScheme();
        }
    }
}
