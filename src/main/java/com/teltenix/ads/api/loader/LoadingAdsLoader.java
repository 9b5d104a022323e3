package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.http.HttpClient;
import com.renvivel.netlib.http.NetRequest;
import com.renvivel.netlib.base.NetCallback;
import com.renvivel.netlib.base.NetRequestOptions;
import com.renvivel.netlib.json.JsonParser;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.MidAdRenderer;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.ImageRender;
import com.teltenix.core.ConfigManager;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResource;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.net.bean.LoadingAdsBean;
import com.teltenix.params.AdParams;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoadingAdsLoader extends BaseAdsLoader {


    public LoadingAdsLoader(Activity activity) {
        super(activity);
    }

    private MidAdRenderer adView;

    @Override
    public void load(AdViewConfig config) {
        if (ConfigManager.getInstance().isNewFeatureEnabled()) {
            LoadingAdsBean loadAd = LoadingAdsCache.getInstance().findMatchingAd(config);
            if (loadAd != null) {
                AdInfo adInfo = new AdInfo();
                AdResource resource = new AdResource();
                resource.setWidth(loadAd.width);
                resource.setHeight(loadAd.height);
                resource.setUrl(loadAd.url);
                adInfo.addResource(resource);
                adInfo.setPauseCount(loadAd.width);
                adInfo.setBufferCount(loadAd.height);
                if (loadAd.impression != null && loadAd.impression.size() > 0) {
                    for (String impression : loadAd.impression) {
                        adInfo.addEventUrl("", impression);
                    }
                }
                if (loadAd.error != null && loadAd.error.size() > 0) {
                    for (String errorItem : loadAd.error) {
                        adInfo.addExtraUrl(errorItem);
                    }
                }
                AdContainer adCore = new AdContainer(activityRef.get(), config.getContainer(), config.getAdHost());
                ImageRender imageRender = new ImageRender(activityRef.get());
                imageRender.setRenderCallback(config.getAdHost());
                adCore.setRender(imageRender);
                adView = new MidAdRenderer(this, activityRef.get(), adCore, Collections.singletonList(adInfo));
                adView.setCurrentAd(adInfo);
                adView.setListener(config.getAdHost());
                config.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS, new AdRenderInfo().setWidgetType("ADS_TYPE_LOADING"));
            } else {
                config.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_FAIL, new AdRenderInfo().setWidgetType("ADS_TYPE_LOADING"));
            }
        } else {
            config.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_FAIL, new AdRenderInfo().setWidgetType("ADS_TYPE_LOADING"));
        }
    }


    @Override
    public void prepareAd(AdViewConfig config) {
        SourceKitLogger.d("LoadingAdsLoader", "updateRemote");
        super.prepareAd(config);
        if (config.getAdParams() == null) {
            config.setAdParams(new AdParams());
        }
        requestAds(config, true);
    }


    public void updateRemoteInner(AdViewConfig config) {
        super.prepareAd(config);
        SourceKitLogger.d("LoadingAdsLoader", "updateRemoteInner");
        if (config.getAdParams() == null) {
            config.setAdParams(new AdParams());
        }
        requestAds(config, false);
    }

    @Override
    public void start2() {
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
    }

    @Override
    public void onPlayerEvent(AdPlayerEvent event, String extra) {
        if (event.equals(AdPlayerEvent.HARLFSCREEN)) {
            if (adView != null) {
                adView.showHorizontal();
            }
        } else if (event.equals(AdPlayerEvent.FULLSCREEN)) {
            if (adView != null) {
                adView.showFullscreen();
            }
        }
    }

    @Override
    public void renderView(ViewGroup group) {
        super.renderView(group);
        adView.show(group);
    }

    @Override
    protected void reportFailure(AdViewConfig config, String pageType, String errorMsg, int responseCode) {
        AdReportBean adRequest = new AdReportBean();
        adRequest.setSessionId(sessionId);
        adRequest.setPageType(pageType);
        adRequest.setErrorMsg(errorMsg);
        adRequest.setErrorCode(responseCode);
        adRequest.setSuccess(false);
        adRequest.setReportType(4);
        if (statsReporter != null) {
            statsReporter.onClicked(adRequest);
        }
    }

    protected void sendReport(String pageType) {
        AdReportBean adRequest = new AdReportBean();
        adRequest.setSessionId(sessionId);
        adRequest.setPageType(pageType);
        adRequest.setSuccess(false);
        adRequest.setReportType(4);
        if (statsReporter != null) {
            statsReporter.onVideoStarted(adRequest);
        }
    }

    private void requestAds(AdViewConfig config, final boolean needDelete) {
        Context nc = activityRef.get();
        currentAd = config;
        setAdRequestUrl(config);
        reportAdType(config);
        Map<String, String> params = buildRequestParams(nc, config);
        if (nc == null || params == null) {
            return;
        }
        NetRequest request = new NetRequest(config.getRequestUrl());
        request.setParams(params);
        request.addHeader("auver", "v1", NetRequestOptions.HeaderLocation.HEADER);
        String token = generateAuthToken(nc, sessionId);
        request.addHeader("Authentication", token, NetRequestOptions.HeaderLocation.HEADER);
        HttpClient.execute(nc, request,new NetCallback(){

            public void  handleAds (List<LoadingAdsBean> result) {
                final List<LoadingAdsBean> adsArray = result;
                final Context context = nc;
                LoadingAdsCache.getInstance().preloadImages(context, adsArray, needDelete);
                sendReport(config.getPageType());
            }

            @Override
            public void onFailure(int errorCode, int httpCode, @Nullable String errorMsg, @Nullable Throwable throwable, String data) {
                int responseCode = errorCode;
                if (errorCode == 200) {
                    responseCode = httpCode;
                }
                reportFailure(currentAd, config.getPageType(), errorMsg, responseCode);
            }

            @Override
            public void onSuccess(Object data) {
                handleAds(JsonParser.fromJsonArray(((JsonElement) data).getAsJsonArray(), LoadingAdsBean.class));
            }
        });
    }


}
