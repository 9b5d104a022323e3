/*
 * Runs a corner ad during content playback as a state machine over FloatAdState, driven by ticks
 * from a shared PeriodicTicker. onShow resets the state to Idle; onAdLoaded starts ticking when
 * the ad's viewType is positive and asks the base class to show. onTick2 renders while the state
 * is Idle or showing and both listeners allow it. onTimerTick counts ticks: a showing ad becomes
 * Dead after reportDelay units, and a Dead ad goes back to Idle with a new request after viewType
 * units. handleAdResponse installs the new ad and a fresh CornerRender, onDestroy moves the state
 * to the terminal Closed, and clicks resolve clickThrough and route by clickTracking.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.CornerAdContainer;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.BaseAdsLoader;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.CornerRender;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.model.DynamicAdInfo;
import com.teltenix.params.AdParams;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

/**
 * Implements TickListener so startTick can register this view on floatCallback.
 */
public class ConnerAdView extends BaseAdView<DynamicAdInfo, CornerAdContainer> implements PeriodicTicker.TickListener {
    /**
     * Closed is terminal: onDestroy returns early once it is set, and hide and show requests
     * ignore it.
     */
    private FloatAdState state;// 当前角标广告状态
    private AdParams adRequestInfo; //request right bottom ad
    private AdTimeEntry adTime; //time config
    /**
     * Counts ticks since the last reset; onTimerTick turns it into the per value compared with
     * reportDelay and viewType.
     */
    private int requestCount = 0;// 进行计时
    /**
     * Number of requestAd calls, sent as tn in the track info.
     */
    private int requestTimes = 0;//请求次数
    private FloatAdListener floatListener;
    /**
     * Shared ticker; startTick adds this view as a listener, and both stopTick and pauseTick
     * remove it.
     */
    private PeriodicTicker floatCallback;


    /**
     * canShow lets the owner veto display, onAdShown fires on each render in onTick2, and
     * onAdClosed fires only after a user closes a fixed ad whose mcls_req is false.
     */
    public interface FloatAdListener {
        void onAdShown(AdTimeEntry adTimeEntry);

        void onAdClosed(AdTimeEntry adTimeEntry);

        boolean canShow();
    }

    /**
     * Dead means the current ad has timed out while a new one is awaited; hided means hidden by
     * hideAdView but still alive.
     */
    public enum FloatAdState {
        Idle, showing, Closed, Dead, hided
    }

    public ConnerAdView(Context activity, CornerAdContainer baseAdView, AdTimeEntry adTimeEntry, AdParams adRequestInfo, PeriodicTicker floatCallback, List<DynamicAdInfo> underAds) {
        super(activity, baseAdView, underAds);
        this.adTime = adTimeEntry;
        this.adRequestInfo = adRequestInfo;
        this.floatCallback = floatCallback;
        state = FloatAdState.Idle;
    }

    @Override
    protected ReportParams2 buildTrackInfo(AdInfo adInfo) {
        // trackInfo is reused across calls, so extra info, param and flag from an earlier ad
        // remain unless this ad has a clickThrough that overwrites them.
        if (trackInfo == null) {
            trackInfo = new ReportParams2();
        }

        if (renderer != null) {
            trackInfo.setStatus(renderer.getScreenMode());
        }

        // For example, tn is "0" before any requestAd call and "2" after two calls.
        trackInfo.setTn(String.valueOf(requestTimes));

        if (adInfo == null || adInfo.getFirstResource() == null || adInfo.getFirstResource().getExtension() == null || adInfo.getFirstResource().getExtension().getClickThrough() == null) {
        } else {
            trackInfo.setExtraInfo(adInfo.getFirstResource().getExtension().getClickThrough());
            trackInfo.setExtraParam(Integer.toString(adTime.getAdid())).setExtraFlag(adInfo.getFirstResource().getDeeplink());
        }

        return trackInfo;
    }

    /**
     * requestShow runs even when viewType is 0 and no ticking starts.
     */
    public void onAdLoaded(DynamicAdInfo dynamicAdInfo) {
        if (dynamicAdInfo.getViewType() > 0) {
            //角标广告显示时长设置为0的 不需要计时
            onRequestAdStart();
        }
        requestShow();
    }

    @Override
    public void onTick() {
        onTimerTick();
    }


    //浮层广告动态控制
    private void onTimerTick() {
        requestCount += 1;

        // Integer division makes per equal to requestCount / 10; for example, 25 ticks give 2500 /
        // 1000 = 2.
        int per = requestCount * 100 / (1000);

        // The counter still advances while there is no current ad.
        if (currentAd == null) {
            return;
        }
        //hide广告
        if (per >= currentAd.getReportDelay() && state == FloatAdState.showing && currentAd.getViewType() > 0) {
            // isReq chooses between waiting for another ad (Dead, counter reset, next tick
            // scheduled) and ending the ad for good.
            if (adTime.isReq()) {
                state = FloatAdState.Dead; //进行下一次广告请求
                requestCount = 0; //重置角标计数时间
                sendTickMessage();//继续计时
            } else {
                onDestroy();
            }
        } else {
            // Because the counter was reset on entering Dead, the next request waits viewType
            // units. For example, viewType 3 needs 30 ticks before the state returns to Idle and
            // requestAd is sent.
            if (state == FloatAdState.Dead && per >= currentAd.getViewType() && currentAd.getViewType() > 0) {
                state = FloatAdState.Idle;
                requestCount = 0;
                requestAd();//发送请求
            }
        }
    }

    public boolean isClosed() {
        if (state == FloatAdState.Closed) {
            return true;
        }
        return false;
    }


    /**
     * Returns true for Dead, showing or hided, and false for Idle and Closed.
     */
    public boolean isDisplayable() {
        if (state != FloatAdState.Dead && state != FloatAdState.showing && state != FloatAdState.hided) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isIdle() {
        if (state == FloatAdState.Idle) {
            return true;
        }
        return false;
    }


    private void handleAdResponse(AdResponse adResponse) {
        // An empty response leaves the current ad and state untouched. Otherwise the first ad
        // becomes current, a new CornerRender bound to this view replaces the render, and the
        // state returns to Idle before the show is requested.
        List<DynamicAdInfo> underAds = adResponse.getDynamicAds();
        if (underAds == null || underAds.isEmpty()) {
            return;
        }
        super.setAdList(underAds);
        super.setCurrentAd(underAds.get(0));
        CornerRender cornerRender = new CornerRender(getActivity());
        cornerRender.setAdView(this);
        getRenderer().setRender(cornerRender);
        setListener(renderer.getAdConfig());
        state = FloatAdState.Idle;
        requestShow();
    }

    //请求广告
    public void requestAd() {
        // requestTimes is incremented before sending, so track info built later includes this
        // request. Errors are ignored and leave the state as it was.
        AdViewConfig config = new AdViewConfigImpl()
                .setAdParams(adRequestInfo)
                .setWidgetType("ADS_ONLINE_VIDEO")
                .setTimeEntry(adTime);
        requestTimes++;
        new BaseAdsLoader(getActivity()).startRequest(config, new BaseAdsLoader.AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                handleAdResponse(adResponse);
            }

            @Override
            public void onAdError(int errorCode, String msg) {

            }
        }, "ConnerAdView");
    }

    @Override
    public void onShow() {
        // The base onShow is not called here; the state is reset and the next tick scheduled.
        state = FloatAdState.Idle;
        sendTickMessage();
    }

    private void onRequestAdStart() {
        startTick();
    }


    public boolean checkFixedPosition(int currentPosition) {
        // Only fixed ads that are not closed are checked. Inside the window [time, time +
        // reportDelay], or before the first render, it returns false. Outside the window after a
        // render, it destroys the ad and returns true. For example, with time 60 and reportDelay
        // 15, position 70 gives false and position 80 destroys the ad.
        if (!adTime.getFixed() || adTime.isClosed() || state == FloatAdState.Closed) {
            return false;
        }

        if ((currentPosition >= adTime.getTime() && currentPosition <= (adTime.getTime() + currentAd.getReportDelay())) || !adTime.isHasRender()) {
            return false;
        }

        onDestroy();
        return true;
    }


    public boolean isInFixedRange() {
        // The content position is converted from milliseconds to seconds, and non-fixed ads always
        // count as in range. For example, 75500 ms becomes 75, which is in range for time 60 and
        // reportDelay 15.
        int ctime = getListener().getContentCurrentPosition() / 1000;
        if (adTime.getFixed()) {
            if (ctime >= adTime.getTime() && ctime <= (adTime.getTime() + currentAd.getReportDelay())) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected synchronized void startTick() {
        super.startTick();
        if (floatCallback != null) {
            floatCallback.addListener(this);
        }
    }

    @Override
    protected synchronized void stopTick() {
        super.stopTick();
        if (floatCallback != null) {
            floatCallback.removeListener(this);
        }
    }

    @Override
    protected synchronized void pauseTick() {
        super.pauseTick();
        if (floatCallback != null) {
            floatCallback.removeListener(this);
        }
    }

    @Override
    protected void onTick2() {
        super.onTick2();
        // While the state is Idle or showing, each call renders again and calls onAdShown as long
        // as both listeners allow it. In the hided or Dead states the renderer is paused instead.
        if (state == FloatAdState.Idle || state == FloatAdState.showing) {

            if (floatListener == null || floatListener.canShow()) {
                if (listener.canDisplayFloatAd()) {
                    state = FloatAdState.showing;
                    super.renderView(renderer.getContainer());
                    if (floatListener != null) {
                        floatListener.onAdShown(adTime);
                    }
                }
            }
        } else if (state == FloatAdState.hided || state == FloatAdState.Dead) {
            renderer.pause();
        }
    }

    @Override
    public void showHorizontal() {
        if (state == FloatAdState.showing) {
            super.showHorizontal();
            if (getRenderer() != null) {
                getRenderer().switchHorizontal();
            }
        } else if (state == FloatAdState.hided || state == FloatAdState.Closed || state == FloatAdState.Dead) {
            CornerRender view = getRenderer().getRender();
            if (view != null && view.isSchemeShowing()) {
                getRenderer().switchHorizontal();
            }
        }
    }


    /**
     * Hides the render's scheme view if it is showing.
     */
    public void resumeRender() {
        CornerRender view = getRenderer().getRender();
        if (view != null && view.isSchemeShowing()) {
            view.hideScheme();
        }
    }

    /**
     * Returns true only while the render's scheme view is showing.
     */
    public boolean isRenderReady() {
        CornerRender view = getRenderer().getRender();
        if (view != null && view.isSchemeShowing()) {
            return true;
        }
        return false;
    }


    @Override
    public boolean isShowing() {
        if (state == FloatAdState.showing) {
            return true;
        }
        return false;
    }

    @Override
    public void showFullscreen() {
        if (state == FloatAdState.showing) {
            super.showFullscreen();
            if (getRenderer() != null) {
                getRenderer().switchFullscreen();
            }
        } else if (state == FloatAdState.hided) {
            CornerRender view = getRenderer().getRender();
            if (view != null && view.isSchemeShowing()) {
                getRenderer().switchFullscreen();
            }
        }
    }

    @Override
    public void hideAdView() {
        if (state == FloatAdState.Closed || state == FloatAdState.Dead) {
            return;
        }
        super.hideAdView();
        state = FloatAdState.hided;
        sendTickMessage();
    }

    @Override
    public void showAdView() {
        getListener();
        // Requires approval from floatListener (or no floatListener), the host's
        // canDisplayFloatAd, and a state other than Closed or Dead.
        if (floatListener == null || floatListener.canShow()) {
            if (listener.canDisplayFloatAd()) {
                if (state != FloatAdState.Closed && state != FloatAdState.Dead) {
                    super.showAdView();
                    state = FloatAdState.showing;
                    renderView(renderer.getContainer());
                }
            }
        }
    }

    /**
     * Stops ticking and hides any showing scheme view; startTimer is what starts ticking again.
     */
    public void restartTimer() {
        stopTick();
        resumeRender();
    }

    public void startTimer() {
        startTick();
    }


    @Override
    public void onAdClose(AdInfo adInfo) {
        // The content position is sent in seconds, or 0 without a listener, through
        // tracker.onAdResume. Destroying first marks the ad rendered and Closed; floatListener is
        // then told only for fixed ads with mcls_req false.
        if (tracker != null && adList != null) {
            int contentTime = 0;
            if (listener != null) {
                contentTime = listener.getContentCurrentPosition() / 1000;
            }
            ReportParams2 reportParams = new ReportParams2().setTime(String.valueOf(contentTime));
            if (renderer != null)
                reportParams.setStatus(renderer.getScreenMode());
            tracker.onAdResume(adInfo, reportParams);
        }
        onDestroy();
        if (floatListener != null && adTime.getFixed() && !adTime.isMcls_req()) {
            floatListener.onAdClosed(adTime);
        }
    }

    @Override
    public void onDestroy() {
        adTime.setHasRender(true);
        if (state == FloatAdState.Closed) {
            return;
        } else {
            super.onDestroy();
            state = FloatAdState.Closed;
            if (renderer != null) {
                renderer.destroy();
            }
        }
    }

    @Override
    public void onClick(AdInfo adInfo, View contentView, @Nullable ViewBounds viewBounds) {
        // Without a clickThrough the click is still reported, with deeplink "0", and nothing is
        // opened.
        super.onClick(adInfo, contentView, viewBounds);
        //点击动态角标广告上报
        if (adInfo == null ||
                adInfo.getFirstResource() == null ||
                adInfo.getFirstResource().getExtension() == null ||
                adInfo.getFirstResource().getExtension().getClickThrough() == null) {
            if (tracker != null) {
                ReportParams2 reportParams = new ReportParams2();
                if (renderer != null)
                    reportParams.setStatus(renderer.getScreenMode());
                reportParams.setDeeplink("0");
                tracker.onAdPause(adInfo, reportParams);
            }
            return;

        }
        // clickTracking selects the opening method: "1" starts an ACTION_VIEW intent, "2" sends a
        // half-screen landing event (LOAD_ in full screen, JUMP_ otherwise), and anything else
        // sends JUMP_SCHEMA.
        final String type = adInfo.getFirstResource().getExtension().getClickTracking();
        // The inherited url and urlState are read after resolveUrl; an empty url stops the click
        // after it is reported.
        resolveUrl(adInfo.getFirstResource().getExtension().getClickThrough());
        String uuid = UrlUtil.createUuid();
        if (tracker != null) {
            ReportParams2 reportParams = new ReportParams2().setClickStatus("0");
            reportParams.setClickPos(viewBounds);
            if (renderer != null)
                reportParams.setStatus(renderer.getScreenMode());
            reportParams.setDeeplink(urlState).setClickExtra(uuid);
            tracker.onAdPause(adInfo, reportParams);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AdRenderInfo action = new AdRenderInfo().setClickUrl(url).setUuid(uuid);

        // clickArea 1 maps to AWAY_APP_TYPE_YES; any other value maps to NO.
        if (adInfo.getFirstResource().getExtension().getClickArea() == 1) {
            action.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
        } else {
            action.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);

        }

        if ("1".equals(type)) {
            //open by android
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored Context is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } else if ("2".equals(type)) {
            if (listener != null && listener.isFullScreen()) {
                //横屏跳转打开落地页
                listener.onAdListener(AdPlayerHost.AdEvent.LOAD_HARFSCREEN_SCHEMA, action);
            } else {
                listener.onAdListener(AdPlayerHost.AdEvent.JUMP_HARFSCREEN_SCHEMA, action);
            }
        } else {
            if (listener != null) {
                //跳转打开
                listener.onAdListener(AdPlayerHost.AdEvent.JUMP_SCHEMA, action);
            }

        }


    }


    /**
     * Optional; when it is null, display depends only on the host listener and closes are not
     * forwarded.
     */
    public void setFloatListener(FloatAdListener floatListener) {
        this.floatListener = floatListener;
    }
}
