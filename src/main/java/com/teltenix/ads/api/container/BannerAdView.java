package com.teltenix.ads.api.container;

import android.app.Activity;
import android.view.ViewGroup;

import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.render.CornerRender;
import com.teltenix.model.DynamicAdInfo;

public class BannerAdView extends BaseAdView<CornerRender, DynamicAdInfo> {

    public BannerAdView(Activity activity, ViewGroup container, AdPlayerHost adPlayerHost) {
        super(activity, container, adPlayerHost);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
