/*
 * Holds the shared state of an ad controller: the ad response, its AdManager, the container and
 * the host listener, all set together by initAd and cleared by release. Lifecycle calls such as
 * onAttach, stopAd and onHide go to the AdManager only when one is set, so they do nothing before
 * initAd or after release. Subclasses supply event, position, display and reporting behaviour.
 */
package com.teltenix.ads.api.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.manager.AdManager;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResponse;

import java.lang.ref.WeakReference;

/**
 * 通用广告控制器
 */

public abstract class BaseAdController {

    protected AdResponse adData;
    protected AdManager adManager;
    /**
     * Held weakly so the controller does not keep the Context alive; get() may return null once
     * the Context is collected.
     */
    WeakReference<Context> contextRef;
    protected PlayerBaseContainer adContainer;
    protected AdPlayerHost adListener;

    public BaseAdController(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public void initAd(AdResponse data, AdManager adManager, PlayerBaseContainer adContainer, AdPlayerHost adListener) {
        this.adData = data;
        this.adManager = adManager;
        this.adContainer = adContainer;
        this.adListener = adListener;
    }

    public AdPlayerHost getAdListener() {
        return adListener;
    }

    public void onAttach() {
        if (adManager != null) {
            adManager.startAd();
        }
    }

    public void stopAd() {
        if (adManager != null) {
            adManager.replay();
        }
    }

    /**
     * Only drops references; it calls nothing on the manager or container, so any teardown they
     * need must happen before this.
     */
    public void release() {
        adData = null;
        adManager = null;
        adContainer = null;
        adListener = null;
    }

    public abstract void onAdEvent(AdPlayerEvent type, String extra);

    public abstract void onPositionChanged(int position);

    public abstract void showAd(AdInfo data, ViewGroup container);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public void onHide() {
        if (adManager != null) {
            adManager.closeAd();
        }
    }

    public abstract void reportResponse();
}
