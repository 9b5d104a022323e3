package com.teltenix.ads.api.loader;

import android.app.Activity;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.container.IncentiveVideoAdView;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.controller.ContentAdController;
import com.teltenix.ads.api.manager.AdManager;
import com.teltenix.ads.api.manager.IncentiveAdManager;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.params.AdParams;

public class IncentiveVideoAdsLoader extends BaseAdsLoader {

    protected ContentAdController adView;

    public IncentiveVideoAdsLoader(Activity activity) {
        super(activity);
        adView = new ContentAdController(activity);
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.resumeAd();
        }
    }

    @Override
    public void onFullScreen() {
        if (adView != null) {
            adView.pauseAd();
        }
    }

    @Override
    public void start2() {
        super.start2();
        adView.release();
    }


    private AdManager adController;
    private AdReportBean adRequest;

    protected void sendRequest(AdParams params) {
        if (statsReporter == null || params == null) {
            return;
        }
        if (params.getTimeout() != 4580 || params.getPosition() == 4590) {
            return;
        }
        adRequest = new AdReportBean();
        adRequest.setParams(params);
        adRequest.setPageType(currentAd.getPageType());
        adRequest.setSessionId(sessionId);
        statsReporter.onPrepared(adRequest);
        if (adView != null) {
            adView.setAdResponse(adRequest);
        }
    }

    protected void reportFailure() {
        if (statsReporter == null || adRequest == null || adRequest.getParams() == null) {
            return;
        }
        if (adRequest.getParams().getTimeout() != 4580 || adRequest.getParams().getPosition() == 4590) {
            return;
        }
        statsReporter.onClicked(adRequest);
    }

    @Override
    public void resume() {
        super.resume();
        adView.pauseAdPlayback();
    }

    @Override
    public void onHalfScreen() {
        super.onHalfScreen();
        adView.resumeAdPlayback();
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
        }, "IncentiveVideoAdsloader");
        sendRequest(config.getAdParams());
    }

    @Override
    protected void notifyRequestFail(boolean isVip, int errorCode, String errorMsg) {
        if (currentAd != null && currentAd.getAdHost() != null) {
            currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_FAIL, new AdRenderInfo().setWidgetType("ADS_TYPE_INCENTIVE_VIDEO").setErrorCode(errorCode).setErrorMsg(errorMsg));
        }
        reportFailure();
    }


    private void postLoad(final AdResponse adResponse) {
        Activity activity = activityRef.get();
        if (activity != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAdsViewModel(adResponse);
                }
            });
        }
    }


    @Override
    protected void setAdsViewModel(AdResponse adBean) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        super.setAdsViewModel(adBean);
        int code = ContentAdController.checkAdStatus(adBean);
        if (code == -2) {
            notifyRequestFail(true, 2003, "vip \u514d\u5e7f\u544a");
            return;
        } else if (code == -1) {
            notifyRequestFail(false, 2002, "\u65e0\u5e7f\u544a");
            return;
        } else if (code == -3) {
            notifyRequestFail(false, 2001,
                    "\u4e0b\u53d1ima\u9519\u8bef");
            return;
        } else if (code == -4) {
            showAd(activity, adBean);
            return;
        }
    }

    private void showAd(Activity activity, AdResponse adResponse) {

        PlayerBaseContainer adContainer = null;
        if (adResponse != null) {
            adResponse.setSourceInfo(currentAd.getAdParams());
        }
        if (currentAd != null) {
            SourceKitLogger.d("IncentiveVideoAdsloader", "OnlineContainer");
            adContainer = new IncentiveVideoAdView(activity, adView, currentAd.getAdPlayer(), currentAd.getAdHost(), currentAd.getContainer());
        }
        if (adContainer != null) {
            adController = new IncentiveAdManager(activity, adResponse, adContainer, adView, currentAd.getAdParams());
            if (!currentAd.isAutoPlay()) {
                adContainer.enabled = true;
            } else {
                adContainer.enabled = false;
            }
            if (currentAd.isCanSkip()) {
                adContainer.showAdLabel = true;
            } else {
                adContainer.showAdLabel = false;
            }
            adController.setAdType(currentAd.getAdType());
            adView.setupAd(adResponse, adController, adContainer, currentAd.getAdHost(), currentAd.getContentPlayer(), activity);
            adView.onAttach();
        }

    }

    @Override
    public void stop() {
        if (null != adController) {
            adController.restartAd();
        }
    }

    @Override
    public void onPlayerEvent(AdPlayerEvent event, String extra) {
        adView.onAdEvent(event, extra);
    }
}
