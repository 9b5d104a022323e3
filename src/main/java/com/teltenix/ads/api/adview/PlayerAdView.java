/*
 * Runs one ad inside a player container. setAdItem picks either a picture resource (the first
 * resource, when its URL is non-empty) or the item's first non-null media file. onShow then either
 * shows the picture and starts ticking, or resolves the media file's value through AdViewCallback
 * and hands it to the renderer through showUrl. While registered with the PeriodicTicker, each
 * tick drives updateProgress. Clicks, impressions, first frame, progress, mute and completion are
 * turned into tracker reports on currentAd. A non-null adInfo selects the picture path everywhere;
 * a null adInfo selects the media-file path.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.ClickRecorder;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.core.ConfigManager;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.model.AdResource;
import com.teltenix.model.MediaFile;
import com.teltenix.model.VideoClicks;
import com.teltenix.ssp.PreRollVideoAd;
import com.teltenix.tracking.ReportParams2;
import com.teltenix.tracking.Tracker;

import java.util.List;

/**
 * The view registers itself as tick listener and container listener, so both the ticker and the
 * container call back into it; bindPlayer can swap the renderer later.
 */
public class PlayerAdView extends BaseAdView<AdInfo, PlayerBaseContainer> implements PeriodicTicker.TickListener, PlayerBaseContainer.ContainerListener {

    /**
     * Picture resource chosen by setAdItem. When non-null it also decides the click extension, the
     * tracker call in processClick, and the container handling in refreshPlayerView and
     * unbindAdInfo.
     */
    private AdResource adInfo;
    /**
     * Set only when setAdItem takes the media-file path and finds a non-null file; the picture
     * path does not clear it.
     */
    protected MediaFile adItem;
    private AdViewCallback callback;
    /**
     * This view subscribes in startTick and unsubscribes in pauseTick and stopTick; its
     * intervalMillis is the step passed for picture progress.
     */
    private PeriodicTicker stateManager;
    /**
     * Compared with "PRE_VIDEO" in onFirstFrame and passed to the renderer with every URL in
     * showUrl.
     */
    private String adPosition;
    /**
     * When true, reportImpression skips the finish report and shouldShowLearnMore returns false.
     */
    private boolean hidden;
    protected boolean hasLinkUrl = false;
    /**
     * Set by loadFirstValidUrl and cleared by unbindAdInfo; while it is non-null, loadUrl resolves
     * through resolveClickUrl instead of resolveUrl.
     */
    private String currentUrl;
    private boolean initialized;

    public PlayerAdView(Context context,
                        PlayerBaseContainer container,
                        AdViewCallback callback,
                        PeriodicTicker stateManager,
                        String position
                        , @NonNull List<AdInfo> adInfos) {
        super(context, container, adInfos);
        this.callback = callback;
        this.stateManager = stateManager;
        if (container != null) {
            container.setListener(this);
        }
        // onAdViewReady fires before hidden, initialized and adPosition are assigned, so code run
        // from it still sees a null position.
        if (this.callback != null) {
            this.callback.onAdViewReady();
        }
        hidden = false;
        initialized = false;
        this.adPosition = position;
    }

    @Override
    public String getAdTitle() {
        // Returns null when there is no current ad or it has no label info.
        if (currentAd == null || currentAd.getLabelInfo() == null) {
            return null;
        }
        return currentAd.getLabelInfo().getLabel();
    }


    /**
     * Clearing the flag makes the renderer show; setting it changes only the flag.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (!hidden && this.renderer != null) {
            this.renderer.onShow();
        }
    }

    /**
     * Does the same as dismissAdView: both only call onDisplay on the renderer.
     */
    public void hideAdView2() {
        getRenderer().onDisplay();
    }

    public void dismissAdView() {
        getRenderer().onDisplay();
    }

    /**
     * Replaces the renderer and registers this view on it, so that container's callbacks, such as
     * onCloseClick, reach this view.
     */
    public void bindPlayer(PlayerBaseContainer playerView) {
        this.renderer = playerView;
        playerView.setListener(this);
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void onClick(View view, ViewBounds bounds) {
        // The base click handling runs first. The click data then comes from, in order: the
        // picture resource's extension, the extension of the current ad's first media file, or the
        // current ad's template.
        super.onClick(currentAd, view, bounds);
        VideoClicks videoClicks = null;
        if (adInfo != null && adInfo.getExtension() != null) {
            videoClicks = adInfo.getExtension();
        } else if (currentAd != null && currentAd.getMediaFiles() != null && currentAd.getMediaFiles().size() > 0 && currentAd
                .getMediaFiles().get(0) != null) {
            videoClicks = currentAd.getMediaFiles().get(0).getExtension();
        } else if (adList != null) {
            videoClicks = currentAd.getTemplate();
        }
        processClick(videoClicks, bounds);
    }

    /**
     * Does nothing without a current ad or click data. Otherwise it reports the click, then routes
     * it by the click-tracking value: "1" opens an external view, "2" sends a half-screen schema
     * event, and anything else sends a plain schema event.
     */
    public void processClick(VideoClicks videoClicks, ViewBounds bounds) {
        if (currentAd == null) {
            return;
        }
        if (videoClicks != null) {
            String clickPositon = videoClicks.getClickTracking();
            String clickUrl = videoClicks.getClickThrough();
            // The inherited url and urlState fields are read after this call, both for the report
            // and for navigation.
            resolveUrl(clickUrl);
            // The same UUID goes into the report's click extra and the render info, which ties the
            // report and the navigation together.
            String clickExtra = UrlUtil.createUuid();
            if (tracker != null) {
                ReportParams2 reportParams = new ReportParams2().setClickStatus("0");
                if (renderer != null) {
                    reportParams.setView(renderer.getContainer());
                }
                reportParams.setClickPos(bounds);
                reportParams.setDeeplink(urlState).setClickExtra(clickExtra);
                // Picture clicks are reported through onAdPause and media clicks through
                // onAdComplete; both carry click status "0", the click bounds and the deeplink
                // state.
                if (adInfo != null && adInfo.getExtension() != null) {
                    tracker.onAdPause(currentAd, reportParams);
                } else {
                    tracker.onAdComplete(currentAd, reportParams);
                }
            }
            // With an empty url the click is still reported, but nothing opens and no click is
            // recorded.
            if (TextUtils.isEmpty(url))
                return;
            AdRenderInfo renderInfo = new AdRenderInfo().setClickUrl(url).setUuid(clickExtra);
            // A click area of 1 marks the target as leaving the app; any other value does not.
            if (videoClicks.getClickArea() == 1) {
                renderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
            } else {
                renderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
            }

            // Only "1" with the static inner-browser flag set launches an ACTION_VIEW intent in a
            // new task. "1" with the flag unset falls through to the plain JUMP_SCHEMA branch.
            if (PreRollVideoAd.isopenInerBrowser && "1".equals(clickPositon)) {
                Uri uri2 = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else if ("2".equals(clickPositon)) {
                // This checks the raw click-through, but the render info carries the resolved url.
                if (!(clickUrl == null) && !TextUtils.isEmpty(clickUrl) && listener != null) {
                    if (listener.isFullScreen()) {
                        // A host already in full screen gets the LOAD variant; otherwise it gets
                        // the JUMP variant.
                        listener.onAdListener(AdPlayerHost.AdEvent.LOAD_HARFSCREEN_SCHEMA, renderInfo);
                    } else {
                        listener.onAdListener(AdPlayerHost.AdEvent.JUMP_HARFSCREEN_SCHEMA, renderInfo);
                    }
                }
            } else {
                if (!(clickUrl == null) && !TextUtils.isEmpty(clickUrl) && listener != null)
                    listener.onAdListener(AdPlayerHost.AdEvent.JUMP_SCHEMA, renderInfo);
            }
            // Reached on every branch once url is non-empty, even when no listener event was sent.
            ClickRecorder.record(videoClicks.getClickThrough(), currentAd.getPlayUrls());
        }

    }


    /**
     * Loads the title of the first entry whose title is non-empty. For example, [null, title "",
     * title "a"] loads "a" and returns true. Returns false for a null list or no match.
     */
    public boolean loadFirstValidUrl(List<AdMetadata> metadataList) {
        if (metadataList == null) {
            return false;
        }
        for (AdMetadata item : metadataList) {
            if (item != null && item.getTitle() != null && !TextUtils.isEmpty(item.getTitle())) {
                refreshPlayerView();
                // currentUrl is set before loading, so loadUrl resolves it through
                // resolveClickUrl.
                currentUrl = item.getTitle();
                if (ConfigManager.getInstance().isTestMode()) {
                    openUrl(currentUrl);
                } else {
                    loadUrl(currentUrl);
                }
                // showing becomes true only after a successful load.
                showing = true;
                return true;
            }
        }
        return false;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean setAdItem(AdInfo item) {
        boolean havaData = false;
        // The item becomes current even when it is null or has no usable resource; the item is set
        // again below once data is found.
        setCurrentAd(item);
        if (item == null) {
            return false;
        }
        // The picture path needs a non-empty first-resource URL; otherwise the first non-null
        // media file is used.
        if (!(item.getFirstResource() == null) && !TextUtils.isEmpty(item.getFirstResource().getUrl())) {
            adInfo = item.getFirstResource();
            havaData = true;

        } else {
            adInfo = null;
            for (MediaFile mediaFile : item.getMediaFiles()) {
                if (mediaFile != null) {
                    adItem = mediaFile;
                    havaData = true;
                    break;
                }
            }
        }
        // hasLinkUrl is true when the chosen source's extension has a click-through, with the
        // picture resource checked first, then adItem.
        if (havaData) {
            setCurrentAd(item);
            if (adInfo != null && adInfo.getExtension() != null && adInfo.getExtension().getClickThrough() != null) {
                hasLinkUrl = true;
            } else if (adItem != null && adItem.getExtension() != null && adItem.getExtension().getClickThrough() != null) {
                hasLinkUrl = true;
            } else {
                hasLinkUrl = false;
            }

            // An ad that is not showing is rebound from scratch; one already showing has its
            // containers updated in place, with the picture container updated only on the picture
            // path.
            if (!isShowing()) {
                refreshPlayerView();
            } else {
                if (getRenderer() != null) {
                    getRenderer().updateContainer();
                    if (adInfo != null) {
                        getRenderer().updatePicContainer(adInfo);
                    }
                }
            }
            if (renderer != null) {
                // Exceptions from updateVideoInfo are printed and swallowed, so requestShow still
                // runs.
                try {
                    renderer.updateVideoInfo(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestShow();
        }
        return havaData;
    }


    @Override
    protected ReportParams2 buildTrackInfo(AdInfo info) {
        final ReportParams2 params = super.buildTrackInfo(info);
        // Every report built here is marked as tracked, including those for exposure, ad start and
        // per-second state.
        params.setTracked(true);
        return params;
    }

    @Override
    public void onShow() {
        // Exposure is reported before display. The picture path shows the picture and starts
        // ticking right away. The media path trims adItem's value and loads it, and showUrl starts
        // the tick.
        super.onShow();
        reportExpose(currentAd);
        if (adInfo != null && getRenderer() != null) {
            getRenderer().showPicture(adInfo, currentAd);
            startTick();
        } else {
            String url = adItem.getValue();
            SourceKitLogger.d("PlayerView", "showPlayerView");
            url = url.trim();
            if (ConfigManager.getInstance().isTestMode()) {
                openUrl(url);
            } else {
                loadUrl(url);
            }
        }
    }

    /**
     * Both branches end in loadUrl; on a mobile network the renderer first gets an info update
     * with a null action and value.
     */
    private void openUrl(String url) {
        if (NetworkUtil.isMobileNetwork(getActivity())) {
            notifyPlayer(null, null);
            loadUrl(url);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Without a callback the URL is passed on unresolved.
     */
    private void loadUrl(String url) {
        if (callback != null) {
            if (currentUrl != null) {
                url = callback.resolveClickUrl(url);
            } else {
                url = callback.resolveUrl(url);
            }
        }
        showUrl(url);
    }

    private void notifyPlayer(String action, String value) {
        if (renderer != null) {
            renderer.onInfoUpdate(action, value);
        }
    }

    /**
     * Hides the base view first, then stops the renderer and the tick, then releases the
     * containers and clears currentUrl.
     */
    @Override
    public void hideAdView() {
        super.hideAdView();
        onPlayerPause();
        unbindAdInfo();
    }

    @Override
    protected synchronized void startTick() {
        if (stateManager != null) {
            stateManager.addListener(this);
        }
    }


    @Override
    public void onTick() {
        updateProgress(0);
    }

    @Override
    protected synchronized void pauseTick() {
        super.pauseTick();
        if (stateManager != null) {
            stateManager.removeListener(this);
        }
    }


    @Override
    public void onCloseClick() {
        if (callback != null) {
            callback.onAdViewFinish();
        }
    }

    @Override
    protected synchronized void stopTick() {
        super.stopTick();
        if (stateManager != null) {
            stateManager.removeListener(this);
        }
    }

    /**
     * Shorthand for reportAdAction with event type 9 and an empty string. The play time is read
     * before the null check.
     */
    public void reportPlayAction() {
        int mediaPlayTime = renderer != null ? renderer.getPlayTime() : 0;
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            ReportParams2 params = new ReportParams2();
            if (renderer != null) {
                params.setView(renderer.getContainer());
            }
            tracker.onAdLost(currentAd, 9, "", mediaPlayTime, params);
        }
    }

    /**
     * The finish report needs a tracker and a visible view; the exposure report is sent in either
     * case.
     */
    public void reportImpression() {
        if (adItem != null && !TextUtils.isEmpty(adItem.getValue())) {
        }
        if (currentAd == null) {
            return;
        }
        if (tracker != null && !hidden) {
            ReportParams2 params = new ReportParams2();
            if (renderer != null) {
                params.setView(renderer.getContainer());
            }
            tracker.onAdFinish(currentAd, params);
        }
        reportExpose();
    }

    /**
     * Sends tracked params built by buildTrackInfo, with the view from createAdView attached.
     */
    private void reportExpose() {//曝光上报
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            SourceKitLogger.d("PlayerView", "base ad view onExpose");
            ReportParams2 params = buildTrackInfo(currentAd);
            params.setView(createAdView());
            tracker.onAdShown(currentAd, params);
        }
    }

    /**
     * The listener hears about the first frame before any null check on currentAd; a "PRE_VIDEO"
     * position maps to "ADS_ONLINE_VIDEO", and every other position maps to "ADS_VIDEO_WIDGET".
     */
    public void onFirstFrame(int mediaDuration, boolean cloudThird) {//首帧回调
        AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_PLAYER_ON_FIRST_FRAME;
        if (adPosition.equals("PRE_VIDEO")) {
            listener.onAdListener(event, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO"));
        } else {
            listener.onAdListener(event, new AdRenderInfo().setWidgetType("ADS_VIDEO_WIDGET"));
        }
        if (adItem != null && !TextUtils.isEmpty(adItem.getValue())) {
        }
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            int currentProgress = 0;
            if (callback != null) {
                // Progress comes from the callback, or is 0 without one.
                currentProgress = callback.getProgress();
            }
            tracker.onAdVideoState(currentAd, mediaDuration, currentProgress, cloudThird);
        }
    }

    /**
     * Each progress report also sends the exposure report again.
     */
    public void reportPlayProgress(String desc, int duration) {
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            int currentProgress = 0;
            if (callback != null) {
                currentProgress = callback.getProgress();
            }
            tracker.onAdEvent(currentAd, desc, duration, currentProgress);
        }
        reportExpose();
    }

    @Override
    public String getDescription() {
        if (currentAd != null) {
            return currentAd.getCampaignId();
        }
        return null;
    }

    @Override
    public boolean hasTemplateLabel() {
        if (currentAd != null) {
            return currentAd.isCustomLayout();
        }
        return false;
    }

    public void reportAdStart() {
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            tracker.onAdLoad(currentAd, buildTrackInfo(currentAd));
        }
    }

    /**
     * General form of reportPlayAction; the play time is 0 without a renderer.
     */
    public void reportAdAction(int eventType, String s) {
        int mediaPlayTime = renderer != null ? renderer.getPlayTime() : 0;
        if (currentAd == null) {
            return;
        }
        if (tracker != null) {
            ReportParams2 params = new ReportParams2();
            if (renderer != null) {
                params.setView(renderer.getContainer());
            }
            tracker.onAdLost(currentAd, eventType, s, mediaPlayTime, params);
        }

    }

    /**
     * The tick starts even when no renderer is bound.
     */
    protected void showUrl(String url) {
        if (renderer != null) {
            renderer.updateText(url, adPosition);
        }
        startTick();
    }


    /**
     * The picture path binds the picture info; the media path only resets the screen mode.
     */
    protected void refreshPlayerView() {
        if (getRenderer() != null) {
            if (adInfo != null) {
                getRenderer().bindPicInfo(adInfo);
            } else {
                getRenderer().initScreenMode();
            }
        }
    }

    /**
     * The picture container is released only on the picture path; the container is disconnected on
     * both paths.
     */
    protected void unbindAdInfo() {
        if (getRenderer() != null) {
            if (adInfo != null) {
                getRenderer().releaseContainer();
            }
            getRenderer().disconnectContainer();
        }
        currentUrl = null;
    }

    /**
     * Stops the ad, whereas finishAd pauses it; both end the tick.
     */
    public void onPlayerPause() {
        if (renderer != null) {
            renderer.stopAd();
        }
        stopTick();
    }

    /**
     * Reached only from onTick, which runs only after registration with a non-null stateManager,
     * so reading intervalMillis here has a ticker to read.
     */
    protected void updateProgress(int currentProgress) {
        if (adInfo != null) {
            if (getRenderer() != null) {
                getRenderer().onPicProgress(adInfo, stateManager.intervalMillis);
            }
        } else {
            if (getRenderer() != null) {
                getRenderer().onPlayProgress(currentProgress);
            }
        }
    }

    /**
     * Asks the renderer for full-screen mode; showHorizontal asks for half-screen mode.
     */
    @Override
    public void showFullscreen() {
        if (renderer != null) {
            renderer.onScreenModeChanged(AdPlayerEvent.FULLSCREEN, null);
        }
    }

    public void dispatchAction(AdPlayerEvent event, String s) {
        if (renderer != null) {
            renderer.onScreenModeChanged(event, s);
        }
    }

    @Override
    public void showHorizontal() {
        if (renderer != null) {
            renderer.onScreenModeChanged(AdPlayerEvent.HARLFSCREEN, null);
        }
    }

    public void finishAd() {
        if (renderer != null) {
            renderer.pauseAd();
        }
        stopTick();
    }

    /**
     * Playback resumes only on the media path with a network; the tick restarts in every case, so
     * picture progress goes on even offline.
     */
    public void restartAd() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (renderer != null && adInfo == null) {
                getRenderer().resumeAd();
            }
        }
        startTick();
    }

    /**
     * Shows the button only when the view is visible and the chosen resource has a click-through.
     */
    @Override
    public boolean shouldShowLearnMore() {
        if (hidden) {
            return false;
        }
        return hasLinkUrl;
    }

    /**
     * pause maps to finishAd and resume maps to restartAd.
     */
    @Override
    public void pause() {
        finishAd();
    }

    /**
     * true means muted. The per-type list prefers type "1" and falls back to type "3"; it is sent
     * through Tracker.exposeList, while the general event list goes through the tracker instance.
     */
    @Override
    public void onMuteChanged(boolean status) {
        if (adList == null || tracker == null) {
            return;
        }
        List<String> eventUrls = null;
        List<String> urls = null;
        if (status) {
            eventUrls = currentAd.getMuteUrls();
            urls = currentAd.getMuteUrls("1");
            if (urls == null || urls.isEmpty()) {
                urls = currentAd.getMuteUrls("3");
            }
        } else {
            eventUrls = currentAd.getUnmuteUrls();
            urls = currentAd.getUnmuteUrls("1");
            if (urls == null || urls.isEmpty()) {
                urls = currentAd.getUnmuteUrls("3");
            }

        }
        Tracker.exposeList(urls);
        tracker.onReportUrls(eventUrls);
    }

    @Override
    public void onAdComplete() {
        if (!showing) {
            return;
        }
        if (currentAd != null && tracker != null) {
            tracker.onReportUrls(currentAd.getFullUrls());
        }
        if (adList != null) {
            List<String> fullTrackList = currentAd.getFullUrls("1");
            if (fullTrackList == null || fullTrackList.isEmpty()) {
                fullTrackList = currentAd.getFullUrls("3");
            }
            Tracker.exposeList(fullTrackList);
        }
    }

    @Override
    public void onSecondsChanged(int second) {
        if (currentAd != null && tracker != null) {
            ReportParams2 reportParams2 = buildTrackInfo(currentAd);
            tracker.onAdStateChanged(second, currentAd, reportParams2);
        }
    }


    @Override
    public void resume() {
        restartAd();
    }

    public void closeAd() {
        if (renderer != null) {
            renderer.close();
        }
    }

    /**
     * Host hooks: a ready and a finish notice, URL resolution for normal loads and for
     * loadFirstValidUrl loads, and the progress value used in first-frame and progress reports.
     */
    public interface AdViewCallback {

        void onAdViewReady();

        String resolveUrl(String url);

        String resolveClickUrl(String url);

        int getProgress();

        void onAdViewFinish();
    }


}
