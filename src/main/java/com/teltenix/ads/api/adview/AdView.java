package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvivel.mgutil.ClickRecorder;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

public class AdView extends BaseAdView<AdInfoExtra, AdContainer> {

    public AdView(Context context, AdContainer container, List<AdInfoExtra> adList) {
        super(context, container, adList);
    }

    @Override
    public void reportExpose(AdInfo ad) {
        if (adList == null || tracker == null)
            return;
        if(!ad.isAutoClose()) {
            ReportParams2 reportParams = buildTrackInfo(ad);
            tracker.onAdShown(ad, reportParams);
            ad.setAutoClose(true);
        }
    }

    @Override
    protected void renderView(final ViewGroup container) {
        if (renderer == null || container == null)
            return;

        renderer.setContainer(container);
        renderer.renderAd(container, adList, new BaseAdRender.AdLoadListener() {
            @Override
            public void onLoadSuccess(String url, AdInfo ad) {
                // 标识已经渲染过该广告，不可以重复渲染
                if (!ad.isPreloaded()) {
                    ad.setPreloaded(true);
                    reportExpose(ad);
                    reportEvent(ad, url, 0);
                    notifyRenderSuccess();
                }
            }

            @Override
            public void onLoadError(String url, AdInfo ad, int errorCode) {
                if (!ad.isPreloaded()) {
                    //一种广告类型只能加载一次，不可以重复加载
                    ad.setPreloaded(true);
                    reportEvent(ad, url, errorCode);
                    notifyRenderFail(errorCode);
                }
            }
        }, new AdViewListener<AdInfoExtra>() {
            @Override
            public void onClick(AdInfoExtra adInfoExtra, ViewBounds point) {
                AdView.this.onClick(adInfoExtra,container,point);
            }

            @Override
            public void onAdClose(AdInfoExtra ad) {
                AdView.this.onAdClose(ad);
            }

            @Override
            public void onAdFinished() {
                AdView.this.onAdFinished();
            }

            @Override
            public void onAdVideoStart() {
                AdView.this.onAdVideoStart();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.destroy();
        }
    }

    @Override
    public void onAdClose(AdInfo ad) {
        if (tracker != null && adList != null) {
            tracker.onAdResume(ad, null);
        }
        if (listener != null) {
            listener.onAdListener(AdPlayerHost.AdEvent.CLOSE_AD, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    @Override
    public void onClick(AdInfo adInfo, View view, @Nullable ViewBounds point) {
        //上报广告点击
        super.onClick(adInfo, view, null);
        if (adInfo == null ||adInfo.getFirstResource() == null|| adInfo.getFirstResource().getExtension() == null||adInfo.getFirstResource().getExtension().getClickThrough()==null)
            return;
        LandingReporter.getInstance().setAdInfo(adInfo);
        String actionType = adInfo.getFirstResource().getExtension().getClickTracking();
        resolveUrl(adInfo.getFirstResource().getExtension().getClickThrough());
        String clickExtra = UrlUtil.randomId();
        if (tracker != null) {
            ReportParams2 reportParams = buildTrackInfo(adInfo).setClickStatus("0");
            reportParams.setClickPos(point);
            if(renderer!=null){
                reportParams.setView(renderer.getContainer());
            }
            reportParams.setDeeplink(urlState).setClickExtra(clickExtra);
            if(null != point && !point.isVisible()){
                tracker.onAdPause(adInfo, reportParams);
            }
        }
        if (TextUtils.isEmpty(url))
            return;
        if(null != point && point.isEnabled()){
            return;
        }
        AdRenderInfo adRenderInfo = new AdRenderInfo().setClickUrl(url).setUuid(clickExtra);
        adRenderInfo.setValuesTag(getRequestId());
        if (adInfo.getFirstResource().getExtension().getClickArea() == 1) {
            adRenderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
        } else {
            adRenderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
        }
        if ("1".equals(actionType)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(it);
        } else if ("2".equals(actionType)) {
            if (listener != null) {
                listener.onAdListener(AdPlayerHost.AdEvent.JUMP_HARFSCREEN_SCHEMA, adRenderInfo);
            }
        } else {
            if (listener != null) {
                listener.onAdListener(AdPlayerHost.AdEvent.JUMP_SCHEMA, adRenderInfo);
            }
        }
        ClickRecorder.record(adInfo.getFirstResource().getExtension().getClickThrough(), adInfo.getPlayUrls());
    }

}
