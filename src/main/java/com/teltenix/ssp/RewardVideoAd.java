/*
 * Wraps a rewarded video ad behind a chained builder: setters store settings, create() hands them
 * all, with this object as listener, to IncentiveVideoActivity.init, and loadAd() and showAd()
 * call that class's no-argument load and show. Because load and show take no arguments, the
 * settings reach the ad only through create(), so setters called after it pass nothing on. Each
 * callback this object receives is forwarded to the app's listener when one is set.
 */
package com.teltenix.ssp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.teltenix.activity.IncentiveVideoActivity;

import java.lang.ref.WeakReference;

public class RewardVideoAd implements IncentiveVideoListener{
    /**
     * Only a weak reference to the activity is kept; create() passes get() as is, which is null if
     * the activity has already been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private IncentiveVideoAd mIncentiveVideoAd;
    private String appid = "";
    private String posID = "";
    private int timeout = 1000;
    private boolean nativeUi = false;
    /**
     * Starts at 0, which matches neither VERTICAL nor HORIZONTAL, until setOrientation is called;
     * the setter accepts any int without checking it.
     */
    private int orientation;
    private IncentiveVideoListener listener;
    private boolean mResizeVideo = false;
    private boolean mCloseBtnVisible = false;

    public static final int VERTICAL = 1;//竖屏
    public static final int HORIZONTAL = 2;//横屏

    public RewardVideoAd(@NonNull Activity context) {
        this.activityWeakReference = new WeakReference<>(context);
    }

    public RewardVideoAd setAppId(@NonNull String appId) {
        this.appid = appId;
        return this;
    }

    public RewardVideoAd setPosid(@NonNull String posid) {
        this.posID = posid;
        return this;
    }

    public RewardVideoAd setIncentiveVideoListener(IncentiveVideoListener listener) {
        this.listener = listener;
        return this;
    }

    public RewardVideoAd setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public RewardVideoAd setTimeout(int timeOut) {
        this.timeout = timeOut;
        return this;
    }


    public RewardVideoAd setNativeUi(boolean nativeUi) {
        this.nativeUi = nativeUi;
        return this;
    }

    public RewardVideoAd setResizeVideo(boolean resizeVideo) {
        this.mResizeVideo = resizeVideo;
        return this;
    }

    public RewardVideoAd setCloseBtnVisible(boolean closeBtnVisible) {
        this.mCloseBtnVisible = closeBtnVisible;
        return this;
    }


    public RewardVideoAd create() {
        // Passes this object rather than the app's listener, so every ad callback is routed
        // through the forwarding methods below.
        IncentiveVideoActivity.init(activityWeakReference.get(),appid ,posID,this,timeout,nativeUi, mCloseBtnVisible, mResizeVideo,orientation);
        return this;
    }


    public RewardVideoAd loadAd() {
        IncentiveVideoActivity.load();
        return this;
    }


    public void showAd() {
        IncentiveVideoActivity.show();
    }


    /**
     * Each callback checks listener for null, so events that arrive before
     * setIncentiveVideoListener is called, or when none is set, are dropped.
     */
    @Override
    public void onAdStart() {
        if (null != listener) {
            listener.onAdStart();
        }
    }

    @Override
    public void onAdComplete() {
        if (null != listener) {
            listener.onAdComplete();
        }
    }

    @Override
    public void onAdPrepared() {
        if (null != listener) {
            listener.onAdPrepared();
        }
    }

    @Override
    public void onUpdateAdTime(int i) {
        if (null != listener) {
            listener.onUpdateAdTime(i);
        }
    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        if (null != listener) {
            listener.onAdError(adError);
        }
    }

    @Override
    public void onAdClick() {
        if (null != listener) {
            listener.onAdClick();
        }
    }


    @Override
    public void onAdClosed() {
        if (null != listener) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onNoAd(@NonNull AdError adError) {
        if (null != listener) {
            listener.onNoAd(adError);
        }
    }

}
