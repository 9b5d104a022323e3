/*
 * Drives a content-stream ad by joining the AdManager, container and host listener from
 * BaseAdController to an InteractCreativeManager, which is created on the first showAd. Player
 * events reach the interactive creative first. While it is interacting, certain playback events
 * stop there; otherwise they go on to the AdManager and then to the container for screen-mode
 * handling. Exposure and event reports go through the ForwardingAdListener fetched in setupAd, so
 * reporting does nothing until setupAd has run.
 */
package com.teltenix.ads.api.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.manager.AdManager;
import com.teltenix.ads.api.manager.InteractCreativeManager;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.core.PlayerController;
import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.model.AdResponse;
import com.teltenix.net.AdNetwork;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.tracking.ReportParams2;

public class ContentAdController extends BaseAdController {
    private ForwardingAdListener adReporter;
    private PlayerController adSettings;
    /**
     * Null until the first showAd, then reused for later creatives, so every use is guarded.
     */
    private InteractCreativeManager adView;
    private AdReportBean adResponse;

    public ContentAdController(Context context) {
        super(context);
    }

    /**
     * Use this rather than initAd alone: it also fetches the reporter and stores the settings that
     * showAd hands to the creative manager.
     */
    public void setupAd(AdResponse data, AdManager adManager, PlayerBaseContainer adContainer, AdPlayerHost adListener, PlayerController setting, Context context) {
        super.initAd(data, adManager, adContainer, adListener);
        adReporter = AdNetwork.getInstance(context).getAdLoader();
        this.adSettings = setting;
    }

    public void setAdResponse(AdReportBean response) {
        adResponse = response;
    }

    @Override
    public void reportResponse() {
        if (adReporter != null && adResponse != null && adResponse.getParams() != null && adResponse.getParams().getTimeout() == 4580 &&
                adResponse.getParams().getPosition() != 4590) {
            adReporter.onExposed(adResponse);
        }
    }

    /**
     * Reads only its argument. It returns -1 for null or a missing or empty ad list, -2 when
     * priority is 1, -3 when any ad has provider "google" and a click label, and otherwise -4. For
     * example, a priority-2 response whose only google ad has no click label returns -4.
     */
    public static int checkAdStatus(AdResponse data) {
        if (data == null) {
            return -1;
        }
        if (data.getPriority() == 1) {
            return -2;
        }

        if (data.getAdInfoList() != null && !data.getAdInfoList().isEmpty()) {
            AdInfo e = null;
            for (AdInfo adInfo : data.getAdInfoList()) {
                if (adInfo.getAdProvider().equals("google") && adInfo.getClickLabel() != null) {
                    return -3;
                }
            }
            return -4;
        }
        return -1;
    }

    public void resumeAd() {
        if (adManager != null) {
            adManager.onAdStart();
        }
    }

    public void pauseAd() {
        if (adManager != null) {
            adManager.onAdStop();
        }
    }

    @Override
    public void release() {
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        if (adView != null) {
            adView.release();
        }
        if (adContainer != null) {
            adContainer.disconnectContainer();
            adContainer.detachContainer();
            if (adContainer.getAdController() != null) {
                adContainer.getAdController().release();
            }
            if (adContainer.getContainer() != null) {
                adContainer.getContainer().removeAllViews();
            }
            adContainer = null;
        }
    }

    public void pauseAdPlayback() {
        // Ignored while the user interacts with the creative, so the creative keeps control of
        // playback.
        if(adView != null && adView.isInteracting()){
            return;
        }
        if (adManager != null) {
            adManager.resumeAd();
        }
    }

    public void resumeAdPlayback() {
        if(adView != null && adView.isInteracting()){
            return;
        }
        if (adManager != null) {
            adManager.pauseAd();
        }
    }

    @Override
    public void onAdEvent(AdPlayerEvent playerEvent, String args) {
        // For these playback events an interacting creative consumes the event alone, and neither
        // the AdManager nor the container sees it.
        if (playerEvent.equals(AdPlayerEvent.AD_PLAY_END) || playerEvent.equals(AdPlayerEvent.PAUSE) || playerEvent.equals(AdPlayerEvent.RESUME)||
                playerEvent.equals(AdPlayerEvent.AD_PLAY_FIRST_FRAME) || playerEvent.equals(AdPlayerEvent.AD_PLAY_ERROR)|| playerEvent.equals(AdPlayerEvent.AD_ONPAUSE)
                || playerEvent.equals(AdPlayerEvent.AD_ONRESUME)) {
            if (adView != null && adView.isInteracting()) {
                adView.onPlayerEvent(playerEvent, args);
                return;
            }
        }
        if (adView != null) {
            adView.onPlayerEvent(playerEvent, args);
        }
        if (adManager != null) {
            adManager.onAdEvent(playerEvent, args);
        } else {
            if (AdPlayerEvent.CONTENT_ONEND.equals(playerEvent)) {
                if (adListener != null) {
                    AdRenderInfo adRenderInfo = new AdRenderInfo().setWidgetType("ADS_TYPE_BACK_VIDEO");
                    adListener.onAdListener(AdPlayerHost.AdEvent.RESUME_POSITIVE_REQUESTED, adRenderInfo);
                }
            }
        }

        // The ad's own pause and resume events are kept from the container; every other event is
        // passed on for screen-mode handling.
        if (!playerEvent.equals(AdPlayerEvent.AD_ONPAUSE) && !playerEvent.equals(AdPlayerEvent.AD_ONRESUME)) {
            if (adContainer != null) {
                adContainer.onScreenModeChanged(playerEvent, args);
            }
        }
    }

    @Override
    public void onPositionChanged(int time) {
        if (adView != null) {
            adView.showButtons(time);
        }
    }

    @Override
    public void showAd(AdInfo data, ViewGroup container) {
        // The container from the first call is the one the creative manager keeps; later calls
        // only swap the creative.
        if (adView == null) {
            adView = new InteractCreativeManager(contextRef.get(), container, this, adSettings);
        }

        adView.setCreative(data);
    }

    public void reportEvent(int event, AdMetadata metadata) {
        if (adReporter != null) {
            ReportParams2 params = new ReportParams2();
            if (adContainer != null) {
                params.setView(adContainer.getContainer());
            }
            adReporter.onAdGroupLoaded(event, metadata, params);
        }
    }

    @Override
    public void stopAd() {
        super.stopAd();
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.arrangePlayerUi();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.hidePlayer();
        }
    }

    @Override
    public void onStart() {
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Mirrors enterFullScreen in reverse order: the container is stopped before the manager is
     * told the host resumed.
     */
    public void restoreAd() {
        if (adContainer != null) {
            adContainer.onStop();
        }
        if (adManager != null) {
            adManager.onHostResume();
        }
    }

    /**
     * Pauses the manager as a host pause, starts the container, then requests full screen only
     * when the host is not already in it.
     */
    public void enterFullScreen() {
        if (adManager != null) {
            adManager.onHostPause();
        }
        if (adContainer != null) {
            adContainer.onStart();
        }
        if (adListener != null && !adListener.isFullScreen()) {
            adListener.onAdListener(AdPlayerHost.AdEvent.FULLSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
    }
}
