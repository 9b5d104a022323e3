package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.renvivel.mgutil.PeriodicTicker;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.ads.api.adview.ConnerAdView;
import com.teltenix.ads.api.container.CornerAdContainer;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.render.CornerRender;
import com.teltenix.model.AdResponse;
import com.teltenix.model.DynamicAdInfo;
import com.teltenix.params.AdParams;

import java.util.List;

public class CornerAdsLoader extends BaseAdsLoader {

    private ConnerAdView adView;

    public CornerAdsLoader(Activity activity) {
        super(activity);
    }

    private List<DynamicAdInfo> adModels;

    @Override
    public void renderView(ViewGroup group) {
        super.renderView(group);

        if (adView != null && adModels != null && !adModels.isEmpty()) {
            if (adView.isDisplayable()) {
                adView.onDestroy();
            }
            adView.onAdLoaded(adModels.get(0));
        }
    }

    private void renderAd(AdResponse adModels, AdTimeEntry adTimeEntry, PlayerBaseContainer container
            , Activity activity, ConnerAdView.FloatAdListener floatAdListener, AdParams adParams, PeriodicTicker periodicTicker) {
        this.adModels = adModels.getDynamicAds();// 下发的广告
        if (this.adModels == null || this.adModels.isEmpty()) {
            return;
        }
        CornerAdContainer adView = new CornerAdContainer(activity, container.getContainer(), container.getAdConfig());
        adView.setAdController(container.getAdController());
        CornerRender render = new CornerRender(activity);
        adView.setRender(render);
        this.adView = new ConnerAdView(activity, adView, adTimeEntry, adParams, periodicTicker, this.adModels);
        this.adView.setListener(container.getAdConfig());
        this.adView.setFloatListener(floatAdListener);
        render.setAdView(this.adView);
        if (!adTimeEntry.getFixed()) {
            this.adView.onAdLoaded(this.adModels.get(0));
        }
    }


    public void loadAd(AdViewConfig config, AdTimeEntry adTimeEntry, PlayerBaseContainer container
            , Activity activity, ConnerAdView.FloatAdListener floatAdListener, AdParams adParams, PeriodicTicker periodicTicker) {

        startRequest(config, new AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adBeans) {
                renderAd(adBeans, adTimeEntry, container, activity, floatAdListener, adParams, periodicTicker);
            }

            @Override
            public void onAdError(int code, String error) {
            }
        }, "coner");
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onMidRollStart() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void dismiss() {
        if (adView != null && !adView.isIdle()) {
            adView.hideAdView();
        }
    }

    @Override
    public void onHalfScreen() {
        if (adView != null) {
            adView.showHorizontal();
        }
    }

    @Override
    public void onFullScreen() {
        if (adView != null) {
            adView.showFullscreen();
        }
    }

    public void onStart() {
        if (adView != null) {
            adView.startTimer();
        }
    }

    public void onDestroyView() {
        if (adView != null) {
            adView.restartTimer();
        }
    }

    public boolean isShowing() {
        if (adView != null) {
            return adView.isRenderReady();
        }
        return false;
    }

    public void hide() {
        if (adView != null) {
            adView.resumeRender();

        }
    }

    public void replay() {
        if (adView != null && (adView.isDisplayable() || adView.isIdle())) {

            if (adView.isInFixedRange()) {
                adView.showAdView();
            }
        }
    }

    public void onVisibilityChanged(int position) {
        if (adView != null && adView.checkFixedPosition(position)) {
        }
    }

    @Override
    public void start2() {
        if (adView != null)
            adView.onDestroy();
    }

    public boolean isCompleted() {
        if (adView != null && !adView.isClosed()) {

            return true;
        }
        return false;
    }

    public void refreshAd() {
        if (adModels == null || adModels.size() == 0) {
            return;
        }

        DynamicAdInfo adInfo = adModels.get(0);
        if (adInfo == null){
            return;
        }

        if (adView != null) {
            adView.onDestroy();
        }
    }



}
