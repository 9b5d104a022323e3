/*
 * Chooses the loader class for an ad slot from the config's widget type string. Before choosing,
 * it fills in an empty AdParams if none is set, so later reads of getAdParams on this config get a
 * non-null value. Each loader is built from the activity alone. The config is not passed to it, so
 * the caller must still hand the config to the returned loader through load.
 */
package com.teltenix.ads.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.ads.api.loader.BannerAdController;
import com.teltenix.ads.api.loader.BootAdsLoader;
import com.teltenix.ads.api.loader.FloatAdsLoader;
import com.teltenix.ads.api.loader.IncentiveVideoAdsLoader;
import com.teltenix.ads.api.loader.LoadingAdsLoader;
import com.teltenix.ads.api.loader.OnlineVideoAdsLoader;
import com.teltenix.ads.api.loader.SlideBannerLoader;
import com.teltenix.params.AdParams;

public class AdViewFactory {

    public static AdViewListener createAdView(@NonNull Activity ctx, AdViewConfig adConfig) {
        if (adConfig.getAdParams() == null) {
            adConfig.setAdParams(new AdParams());
        }
        // getWidgetType must be non-null, or equals throws. The two online-video types share one
        // loader.
        if (adConfig.getWidgetType().equals("ADS_ONLINE_VIDEO") || adConfig.getWidgetType().equals("ADS_OFFVIDEO_ONLINE")) {
            return new OnlineVideoAdsLoader(ctx);
        } else if (adConfig.getWidgetType().equals("ADS_BANNER")) {
            return new BannerAdController(ctx);
        } else if (adConfig.getWidgetType().equals("ADS_BOOT")) {
            return new BootAdsLoader(ctx);
        } else if (adConfig.getWidgetType().equals("ADS_FLOAT")) {
            return new FloatAdsLoader(ctx);
        }  else if (adConfig.getWidgetType().equals("ADS_TYPE_SLIDEBANNER")) {
            return new SlideBannerLoader(ctx);
        }  else if (adConfig.getWidgetType().equals("ADS_TYPE_LOADING")) {
            return new LoadingAdsLoader(ctx);
        } else if (adConfig.getWidgetType().equals("ADS_TYPE_INCENTIVE_VIDEO")) {
            return new IncentiveVideoAdsLoader(ctx);
        }
        // Any widget type not listed above, including different letter case, yields null. Callers
        // must check for null before calling load.
        return null;
    }
}
