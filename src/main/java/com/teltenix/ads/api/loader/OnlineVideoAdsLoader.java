package com.teltenix.ads.api.loader;

import android.app.Activity;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.container.CoverExtAdView;
import com.teltenix.ads.api.container.LiveLoadingAdView;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.container.SkipViewOverlay;
import com.teltenix.ads.api.controller.ContentAdController;
import com.teltenix.ads.api.manager.AdManager;
import com.teltenix.ads.api.manager.OnlineVideoAdManager;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.params.AdParams;

/**
 * 点播 广告加载
 */

public class OnlineVideoAdsLoader extends BaseAdsLoader{

    protected ContentAdController adManager;
    public OnlineVideoAdsLoader(Activity activity) {
        super(activity);
        adManager = new ContentAdController(activity);
    }

    public PlayerBaseContainer adContainer = null;

    private AdReportBean adRequest;

    /**
     * 在视图可见的时候恢复广告播报
     */
    @Override
    public void pause() {
        if (adManager != null) {
            adManager.resumeAd();
        }
    }

    /**
     * 视图不可见的时候关闭广告播报
     */
    @Override
    public void onFullScreen() {
        if (adManager != null) {
            adManager.pauseAd();
        }
    }

    @Override
    public void start2() {
        super.start2();
        if (adManager != null)
            adManager.release();
    }

    protected void prepareAdRequest(AdParams params) {
        if (statsReporter == null || params == null || params.getTimeout() != 4580||params.getPosition()==4590)
            return;
        adRequest = new AdReportBean();
        adRequest.setParams(params);
        adRequest.setPageType(currentAd.getPageType());
        adRequest.setSessionId(sessionId);
        statsReporter.onPrepared(adRequest);
        if(adManager!=null){
            adManager.setAdResponse(adRequest);
        }
    }

    protected void reportAdRequest() {
        if (statsReporter == null || adRequest == null || adRequest.getParams() == null || adRequest.getParams().getTimeout() != 4580||adRequest.getParams().getPosition()==4590)
            return;
        statsReporter.onClicked(adRequest);
    }

    /** activity 不可见时回调 **/
    @Override
    public void resume() {
        super.resume();
        if (adManager != null) {
            adManager.pauseAdPlayback();
        }
    }

    /** activity 可见时回调 **/
    @Override
    public void onHalfScreen() {
        super.onHalfScreen();
        if (adManager != null) {
            adManager.resumeAdPlayback();
        }

    }


    @Override
    public void load(AdViewConfig config){
        if (!config.isAdEnabled()) { //广告关闭 (测试或会员免广告): 不请求, 直接播正片
            currentAd = config;
            notifyRequestFail(true, 2003, "vip 免广告");
            return;
        }
        startRequest(config, new AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                postLoadResult(adResponse);
            }

            @Override
            public void onAdError(final int code, final String msg) {
                // 广告请求失败
                notifyRequestFail(false, code, msg);
            }
        }, "VdoAdsloader");
        prepareAdRequest(config.getAdParams());
    }



    @Override
    protected void notifyRequestFail(boolean isVip, int errorCode, String msg){
        if(currentAd!=null&&currentAd.getAdHost()!=null){
            if(isVip){
                currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.VIP_START_POSITIVE_REQUESTED, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO").setErrorCode(errorCode).setErrorMsg(msg));
            } else {
                currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO").setErrorCode(errorCode).setErrorMsg(msg));
            }
        }
        reportAdRequest();
    }

    private void postLoadResult(final AdResponse adResponse) {
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setAdsViewModel(adResponse);
            }
        });
    }

    @Override
    protected void setAdsViewModel(AdResponse adsResponse) {
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        super.setAdsViewModel(adsResponse);
        int regex = ContentAdController.checkAdStatus(adsResponse);
        if(currentAd!=null&&currentAd.getAdHost()!=null){
            try {
                currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO"));
            } catch (Throwable e) {
            }
        }
        if (regex == -2) { // vip免广告
            createContainer(activity, adsResponse);
            notifyRequestFail(true, 2003, "vip 免广告");
            return;
        } else if (regex == -1) { //没有广告
            createContainer(activity, adsResponse);
            notifyRequestFail(false, 2002, "无广告");
            return;
        } else if (regex == -3) { //广告加载不出来
            notifyRequestFail(false, 2001, "下发ima错误");
            return;
        } else if (regex == -4) { //无效广告，直接播正片
            createContainer(activity, adsResponse);
            return;
        }
    }

    private void createContainer(Activity activity, AdResponse adsResponse) {
        adContainer = null;
        if(adsResponse!=null){
            adsResponse.setSourceInfo(currentAd.getAdParams());
        }
        if (currentAd!=null&&!currentAd.isNonVod()) { //非直播
            adContainer = new SkipViewOverlay(activity, adManager, currentAd.getAdPlayer(), currentAd.getAdHost(), currentAd.getContainer());
        } else if(currentAd!=null&&currentAd.getAdParams()!=null&&currentAd.getAdParams().getMode()==1){
            SourceKitLogger.d("VdoAdsloader","LivePlayerContainer");
            adContainer = new LiveLoadingAdView(activity, adManager, currentAd.getAdPlayer(), currentAd.getAdHost(), currentAd.getContainer());
        } else if(currentAd!=null){
            SourceKitLogger.d("VdoAdsloader","OnlineContainer");
            adContainer = new CoverExtAdView(activity, adManager, currentAd.getAdPlayer(), currentAd.getAdHost(), currentAd.getContainer());
        }
        if (adContainer != null) {
            adContainer.setPlayerWidth(currentAd.getWidth());
            adContainer.setPlayerHeight(currentAd.getHeight());
            AdManager onlineVideoAdManager = new OnlineVideoAdManager(activity, adsResponse, adContainer, adManager,currentAd.getAdParams());
            if(null != currentAd){
                onlineVideoAdManager.setLive(currentAd.isNonVod());
            }
            //广告管理器
            if (currentAd != null) {
                adManager.setupAd(adsResponse, onlineVideoAdManager, adContainer, currentAd.getAdHost(),currentAd.getAdPlayer(), activity);
                //请求状态置为播放状态
                adManager.onAttach();
            }
        }
    }

    @Override
    public void destroy() {
        if(null != adContainer && (adContainer instanceof CoverExtAdView||adContainer instanceof SkipViewOverlay)){
            adContainer.destroy();
        }
    }

    @Override
    public void onPlayerEvent(AdPlayerEvent type, String info) {
        if (currentAd != null) {
            adManager.onAdEvent(type, info);
        }
    }
}
