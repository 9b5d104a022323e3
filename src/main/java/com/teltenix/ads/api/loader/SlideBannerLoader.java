package com.teltenix.ads.api.loader;

import android.app.Activity;

import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdResponse;

import java.util.List;

public class SlideBannerLoader extends BaseAdsLoader {


    public SlideBannerLoader(Activity activity) {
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
        }, "SlideBannerLoader");
    }

    private AdInfoExtra bannerAd;

    @Override
    protected void notifyRequestFail(boolean isVip, int errorCode, String errorMsg) {
        if (currentAd != null && currentAd.getAdHost() != null) {
            currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_FAIL, new AdRenderInfo().setErrorCode(errorCode).setErrorMsg(errorMsg)
                    .setWidgetType("ADS_TYPE_SLIDEBANNER"));
        }
    }

    private void postLoad(final AdResponse response) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setAdsViewModel(response);
            }
        });
    }


    private AdRenderInfo buildAdInfo(AdInfoExtra adItem) {
        if (adItem == null) {
            return null;
        }
        AdRenderInfo adRenderInfo = new AdRenderInfo();
        adRenderInfo.setExtraInfo(adItem.getLandingUrl());
        adRenderInfo.setAdType(adItem.getAlpha());

        if (adItem.getAdTag()!=null){
            adRenderInfo.setSubtitle(adItem.getAdTag());
        }

        if (adItem.getFirstResource() != null && adItem.getFirstResource().getExtension() != null) {
            adRenderInfo.setSourceTag(adItem.getCampaignId());
            adRenderInfo.setClickUrl(adItem.getFirstResource().getExtension().getClickThrough());

            if (adItem.getFirstResource().getExtension().getClickArea() == 1) {
                adRenderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
            } else {
                adRenderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
            }
        }
        return adRenderInfo;
    }

    @Override
    protected void setAdsViewModel(AdResponse response) {


        if (response == null) {
            notifyRequestFail(false, 3003, "\u65e0\u5e7f\u544a");
            return;
        }

        List<AdInfoExtra> extraAds = response.getExtendedAds();
        if (extraAds == null || extraAds.size() <= 0 || extraAds.get(0) == null) {
            notifyRequestFail(false, 2002, "\u65e0\u5e7f\u544a");
            return;
        }

        bannerAd = extraAds.get(0);
        AdRenderInfo adItem = buildAdInfo(bannerAd);
        if (currentAd == null || currentAd.getAdHost() == null) {
            return;
        }
        currentAd.getAdHost().onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS, adItem);

    }

}
