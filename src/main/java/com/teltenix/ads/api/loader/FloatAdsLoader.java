package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.ads.api.adview.AdClickHandler;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.DragImageRender;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdResponse;

import java.util.List;

public class FloatAdsLoader extends BaseAdsLoader {


    public FloatAdsLoader(Activity activity) {
        super(activity);
    }


    @Override
    public void load(AdViewConfig config) {
        startRequest(config, new AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adBeans) {
                postLoad(adBeans);
            }

            @Override
            public void onAdError(int code, String error) {
                notifyRequestFail(false, code, error);
            }
        }, "FloatAdsloader");
    }


    private AdClickHandler floatAdView;

    private void postLoad(final AdResponse response) {
        final Context context = activityRef.get();
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setAdsViewModel(response);
            }
        });
    }

    @Override
    protected void setAdsViewModel(AdResponse resp) {
        final Context context = activityRef.get();
        if (context == null) {
            return;
        }

        AdResponse response = resp;

        if (response == null) {
            notifyRequestFail(false, 3003, "\u6570\u636e\u9519\u8bef");
            return;
        }

        List<AdInfoExtra> extraAds = response.getExtendedAds();
        AdInfoExtra adItem = null;
        if (extraAds != null && extraAds.size() > 0) {
            adItem = response.getExtendedAds().get(0);
        }
        if (adItem != null) {
            if (floatAdView == null) {
                AdContainer adCore = new AdContainer(activityRef.get(), currentAd.getContainer(), currentAd.getAdHost());
                adCore.setRender(new DragImageRender(context));
                floatAdView = new AdClickHandler(context, adCore, response.getExtendedAds());
                floatAdView.setListener(currentAd.getAdHost());
            }
            floatAdView.setCurrentAd(adItem);
            floatAdView.requestShow();
            notifyAdSuccess();
        } else {
            notifyRequestFail(false, 3003, "\u65e0\u5e7f\u544a");
            return;
        }
    }

    @Override
    public void renderView(ViewGroup group) {
        super.renderView(group);
        if (floatAdView != null) {
            floatAdView.show(group);
        }
    }

    @Override
    public void start2() {
        super.start2();

        if (floatAdView != null) {
            floatAdView.onDestroy();
            floatAdView = null;
        }

    }
}
