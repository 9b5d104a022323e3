package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.ScaledImageRender;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResponse;

import java.util.List;

public class ProgressAdsLoader extends BaseAdsLoader {


    public ProgressAdsLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void load(AdViewConfig config) {
        super.startRequest(config, new AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adBeans) {
                onAdParsed(adBeans);
            }

            @Override
            public void onAdError(int code, String error) {

            }
        }, "progress");
    }

    @CallSuper
    @Override
    public void renderView(ViewGroup group) {
        if (adView != null) {
            adView.show(group);
        }
    }

    private void onAdParsed(AdResponse adResponse) {
        setAdsViewModel(adResponse);
    }

    private BaseAdView adView;

    @Override
    protected void setAdsViewModel(AdResponse response) {
        List<AdInfo> adList = response.getAdInfoList();
        SourceKitLogger.d("ProgressAdsLoader", "parsePauseAd");
        if (adList != null && adList.size() > 0 && adView == null) {
            AdContainer adCore = new AdContainer(activityRef.get(), currentAd.getContainer(), currentAd.getAdHost());
            adCore.setRender(new ScaledImageRender(activityRef.get()));
            adView = new BaseAdView(activityRef.get(), adCore, adList);
            adView.setListener(currentAd.getAdHost());
            adView.setCurrentAd(adList.get(0));
            if (currentAd.getAdHost() != null){
                currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS,new AdRenderInfo().setWidgetType("ADS_VIDEO_WIDGET_PROGRESS"));
            }
            renderView(currentAd.getContainer());
        }
    }
}
