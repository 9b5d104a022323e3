/*
 * Holds a list of ads and a renderer, has the renderer draw them into a ViewGroup, and turns the
 * renderer's load, click, close, finish and video-start callbacks into AdEvent notifications for
 * the AdPlayerHost listener and into reports through the ForwardingAdListener tracker. The
 * constructor makes the first list entry the current ad and arms two one-shot reports, which the
 * first render callbacks then consume. show runs requestShow and then renderView. The screen-mode
 * methods render the same list again into the renderer's existing container. A main-looper handler
 * with a weak reference routes tick and destroy messages back to the view, and the tick hooks here
 * are left empty for subclasses.
 */
package com.teltenix.ads.api.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdPlayerHost.AdEvent;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.loader.BaseAdsLoader;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.model.AdInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.tracking.ReportParams2;
import com.teltenix.e.reporter.ForwardingAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for ad views: renders a list of ads through a container and reports their events.
 *
 * @param <T> ad type
 * @param <C> container type
 */
public class BaseAdView<T extends AdInfo, C extends AdContainer> {

    /**
     * Supplies the activity, container, screen mode and views; getActivity and createAdView call
     * it without a null check, while other methods check it first.
     */
    @NonNull
    protected C renderer;//The Renderer instance for the current ad view
    /**
     * Set once in the constructor from UrlUtil.randomId and only read by getRequestId.
     */
    private String requestId;
    /**
     * The ad used for click landing and for the current-ad report methods; it stays null when the
     * constructor gets a null or empty list and setCurrentAd is never called.
     */
    protected T currentAd;
    protected List<T> adList;
    /**
     * One-shot flags: while set, the first onLoadSuccess sends a zero progress report plus an
     * exposure, and the first onLoadError sends one error progress report; the constructor and
     * setCurrentAd set both again.
     */
    protected boolean startReportPending;
    protected boolean progressReportPending;
    protected BaseAdsLoader adListener;
    /**
     * Receives the AdEvent notifications; every notify method skips the call when this is null.
     */
    protected AdPlayerHost listener;
    /**
     * Every report method returns without reporting when this is null.
     */
    protected ForwardingAdListener tracker;
    /**
     * Built lazily by buildTrackInfo and reused on later calls, so its view is created only once
     * per instance.
     */
    protected ReportParams2 trackInfo;
    public String tag;
    /**
     * Written by resolveUrl; set to null when no part of the split url is usable.
     */
    protected String url = null;//Click on the jump url
    protected String urlState = "2";//1: resolved by an app 2: http or scheme url 3: unsupported url
    protected boolean showing = false; // View shown
    /**
     * isState treats only the value 1 as true.
     */
    private int state; // Display state

    /**
     * Bound to the main looper, so messages run on the UI thread whichever thread sends them.
     */
    private Handler uiHandler = new AdViewHandler(Looper.getMainLooper(), this);

    /**
     * Static, with a weak reference, so queued messages do not keep the view reachable once
     * nothing else holds it.
     */
    private static class AdViewHandler extends Handler {
        WeakReference<BaseAdView> ref;

        public AdViewHandler(Looper looper, BaseAdView view) {
            super(looper);
            ref = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref == null || ref.get() == null) {
                return;
            }
            // 45825 calls onTick2 and returns; 45826 calls onDestroy and then falls through to the
            // debug log, as any other code does.
            switch (msg.what) {
                case 45825:
                    BaseAdView va = ref.get();
                    if (va != null) {
                        va.onTick2();
                    }
                    return;
                case 45826:
                    va = ref.get();
                    if (va != null) {
                        va.onDestroy();
                    }
                    break;
                default:
                    break;

            }
            SourceKitLogger.d("BaseAdView", "where baseView message?");
        }
    }

    public void setAdListener(BaseAdsLoader listener) {
        adListener = listener;
    }

    /**
     * Also sets both one-shot flags again, so the next render reports start and progress for the
     * new ad.
     */
    public void setCurrentAd(@NonNull T baseInfo) {
        currentAd = baseInfo;
        startReportPending = true;
        progressReportPending = true;
    }

    /**
     * Delegates to the renderer, so it needs a non-null renderer.
     */
    public Activity getActivity() {
        return renderer.getActivity();
    }

    public T getCurrentAd() {
        return currentAd;
    }

    /**
     * Requests display and renders the ads into the given container
     */
    public void show(ViewGroup container) {
        // requestShow marks the view as showing and runs the onShow hook first; an exception from
        // onShow is reported, but rendering still goes ahead.
        requestShow();
        renderView(container);
    }

    /**
     * Wraps the code in an AdRenderInfo; the event is dropped when no listener is set.
     */
    protected void notifyRenderFail(int code) {
        if (listener != null) {
            listener.onAdListener(AdEvent.AD_RENDER_FAIL, new AdRenderInfo().setErrorCode(code));
        }
    }

    protected void notifyRenderSuccess() {
        if (listener != null) {
            // The cast picks which onAdListener overload receives the null argument.
            listener.onAdListener(AdEvent.AD_RENDER_SUCCESS, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    /**
     * Draw advertising content
     */
    protected void renderView(ViewGroup rootView) {
        // With no renderer or root the call returns with no drawing and no callbacks.
        if (renderer == null || rootView == null) return;
        SourceKitLogger.d("BaseAdView", "base ad view renderView");

        // Setting the container first lets showHorizontal and showFullscreen reuse it through
        // getContainer.
        renderer.setContainer(rootView);

        renderer.renderAd(rootView, adList, new BaseAdRender.AdLoadListener() {
            @Override
            public void onLoadSuccess(String transId, AdInfo adInfo) {
                // Example: right after construction both flags are true, so the first success
                // sends onAdProgress with code 0, then an exposure, and clears the flag; later
                // successes report nothing until setCurrentAd runs.
                if (startReportPending) {
                    if (tracker != null) tracker.onAdProgress(adInfo, transId, 0);
                    reportExpose(adInfo);

                    startReportPending = false;
                }
            }

            @Override
            public void onLoadError(String transId, AdInfo adInfo, int errorCode) {
                // Independent of the success flag, so one error and one success can both be
                // reported in the same render.
                if (progressReportPending) {
                    if (tracker != null) tracker.onAdProgress(adInfo, transId, errorCode);
                    progressReportPending = false;
                }
            }
        }, new AdViewListener() {
            @Override
            public void onClick(AdInfo adInfo, ViewBounds bounds) {
                // Passes the view returned by createAdView, which calls renderer.createView on
                // each click, while the screen-mode paths pass the container instead.
                BaseAdView.this.onClick(adInfo, createAdView(), bounds);
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                BaseAdView.this.onAdClose(adInfo);
            }

            @Override
            public void onAdFinished() {
                BaseAdView.this.onAdFinished();
            }

            @Override
            public void onAdVideoStart() {
                BaseAdView.this.onAdVideoStart();
            }
        });

    }

    /**
     * Implemented inline by renderView and the screen-mode methods, and handed to the renderer so
     * it can pass user actions back to this view.
     */
    public interface AdViewListener<T extends AdInfo> {

        void onClick(T adInfo, ViewBounds bounds);

        void onAdClose(T adInfo);

        void onAdFinished();

        void onAdVideoStart();
    }

    /**
     * Subclasses must call this; it records currentAd, not the clicked adInfo, with
     * LandingReporter.
     */
    @CallSuper
    public void onClick(AdInfo adInfo, View adView, @Nullable ViewBounds bounds) {
        LandingReporter.getInstance().setAdInfo(currentAd);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns true only when the chosen url resolves to an activity through a view intent, and
     * sets this.url and urlState as side effects.
     */
    protected boolean resolveUrl(String url) {
        /**
         * Parse click jump url
         * Priority 1 intent
         * Priority 2 HTTP / scheme jump
         */
        String[] urls = UrlUtil.splitUrls(url);
        if (urls != null && urls.length > 1) {
            String intentUrl = urls[1];
            if (ActivityUtils.resolveViewIntent(getActivity(), intentUrl) != null) {
                this.url = intentUrl;
                urlState = "1";
                return true;
            } else {
                this.url = urls[0];
                if (this.url.startsWith("http://") || this.url.startsWith("https://")
                        || this.url.startsWith("imgotv")) {
                    urlState = "2";
                } else {
                    this.url = null;
                    urlState = "3";
                }
                return false;
            }
        } else if (urls != null && urls.length == 1) {
            // With one part, an http, https or prefixed url is taken as state "2" and returns
            // false before any intent check; only other urls are tried as intents.
            this.url = urls[0];
            if (this.url.startsWith("http://") || this.url.startsWith("https://")
                    || this.url.startsWith("imgotv")) {
                urlState = "2";
            } else if (ActivityUtils.resolveViewIntent(getActivity(), this.url) != null) {
                urlState = "1";
                return true;
            } else {
                this.url = null;
                urlState = "3";
            }
        } else {
            // urlState is left unchanged from the previous call in this case.
            this.url = null;
        }
        return false;
    }

    /**
     * Notifies the listener that the ad was closed
     */
    public void onAdClose(AdInfo adInfo) {
        SourceKitLogger.d("BaseAdView", "base ad view onAdClose");
        if (listener != null) {
            listener.onAdListener(AdEvent.CLOSE_AD, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    public void onAdFinished() {
        SourceKitLogger.d("BaseAdView", "base ad view onAdFinished");
        if (listener != null) {
            listener.onAdListener(AdEvent.AD_FINISH, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    public void onAdVideoStart() {
        SourceKitLogger.d("BaseAdView", "base ad view onAdVideoStart");
        if (listener != null) {
            listener.onAdListener(AdEvent.VIDEO_AD_START, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    public AdPlayerHost getListener() {
        return listener;
    }

    /**
     * Also pushes the listener into the renderer's config and its render callback; returns this so
     * calls can be chained.
     */
    public BaseAdView setListener(AdPlayerHost listener) {
        this.listener = listener;
        if (renderer != null) {
            renderer.setAdConfig(listener);
            if (renderer.getRender() != null) {
                renderer.getRender().setRenderCallback(listener);
            }
        }
        return this;
    }

    public C getRenderer() {
        return renderer;
    }

    /**
     * setAdList runs before setCurrentAd, and initTracker runs last; a subclass override of
     * initTracker runs before the subclass's own field initializers.
     */
    public BaseAdView(@NonNull Context context, @NonNull C r, List<T> list) {
        requestId =UrlUtil.randomId();
        this.renderer = r;
        startReportPending = true;
        progressReportPending = true;

        setAdList(list);
        // A null or empty list leaves currentAd null, so the current-ad report methods do nothing.
        if (list != null && list.size() > 0) {
            setCurrentAd(list.get(0));
        }

        initTracker(context);
    }

    public String getRequestId() {
        return requestId;
    }

    protected void initTracker(Context context) {
        tracker = AdNetwork.getInstance(context).getAdLoader();
    }

    /**
     * Called by requestShow; any exception thrown here becomes an error report plus a render-fail
     * notice.
     */
    @CallSuper
    public void onShow() {

    }


    /**
     * Fills in the placeholders in each of the ad's extra urls and sends them as one batch.
     * Example: "x?c=[ERRORCODE]" with code "303003" becomes "x?c=303003". A null code, message or
     * url is written as the text "null"; the message and url are encoded. Nothing is sent when the
     * ad or tracker is null or the ad has no extra urls.
     */
    public void reportErrors(AdInfo ad, String code, String url, String erMsg) {
        if (ad == null) return;
        if (tracker == null) return;
        if (ad.getExtraUrls() != null && ad.getExtraUrls().size() > 0) {
            List<String> originUrls = ad.getExtraUrls();
            List<String> urls = new ArrayList<String>();

            Iterator<String> it = originUrls.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                SourceKitLogger.d("mgmi", "basead reportErrors url=");
                urls.add(temp.replace("[ERRORCODE]", code == null ? "null" : code).
                        replace("[ERRORMSG]", erMsg == null ? "null" : UrlUtil.encode(erMsg)).
                        replace("[ERRORURL]", url == null ? "null" : UrlUtil.encode(url)));
            }
            tracker.onReportUrls(urls);
        }
    }


    public void reportEvent(AdInfo adInfo, String transId, int code) {
        if (tracker != null) {
            tracker.onAdProgress(adInfo, transId, code);
        }
    }

    /**
     * Only the screen-mode status is refreshed on each call. The click-through, tag and deeplink
     * are set only when the whole chain down to the click-through is non-null; otherwise the
     * values from an earlier ad remain.
     */
    protected ReportParams2 buildTrackInfo(AdInfo adInfo) {
        if (trackInfo == null) {
            trackInfo = new ReportParams2();
            trackInfo.setView(createAdView());
        }
        if (renderer != null) {
            trackInfo.setStatus(renderer.getScreenMode());
        }

        if (adInfo != null && adInfo.getFirstResource() != null && adInfo.getFirstResource().getExtension() != null
                && adInfo.getFirstResource().getExtension().getClickThrough() != null) {
            trackInfo.setExtraInfo(adInfo.getFirstResource().getExtension().getClickThrough());
            trackInfo.setExtraParam(getTag()).setExtraFlag(adInfo.getFirstResource().getDeeplink());
        }
        return trackInfo;
    }

    /**
     *  Ad exposure callback
     */
    public void reportExpose(AdInfo adInfo) {
        // Uses the ad passed in, which for the render callback is the loaded ad and not
        // necessarily currentAd.
        if (adInfo != null && tracker != null) {
            SourceKitLogger.d("BaseAdView", "base ad view onExpose ad");
            ReportParams2 params = buildTrackInfo(adInfo);
            tracker.onAdShown(adInfo, params);
        }
    }

    public void reportCurrentExpose() {
        // Same as reportExpose, but for currentAd.
        if (currentAd != null && tracker != null) {
            SourceKitLogger.d("BaseAdView", "base ad view onExpose ad");
            ReportParams2 params = buildTrackInfo(currentAd);
            tracker.onAdShown(currentAd, params);
        }
    }

    /**
     *  Ad request display method
     */
    public void requestShow() {
        SourceKitLogger.d("BaseAdView", "requestShow");
        // Set before the hook runs, so it stays true even when onShow throws.
        showing = true;
        try {
            onShow();
        } catch (Exception e) {
            // The same numeric code is used both as the report's string code and as the
            // render-fail code.
            reportErrors(getCurrentAd(), String.valueOf(303003), null, "render error");
            notifyRenderFail(303003);
        }
    }

    protected void setAdList(List<T> list) {
        adList = list;
    }

    /**
     *  Reports a skip event for the current ad
     */
    public void reportEventOne() {
        // Shares the cached ReportParams2 with the other report methods, so its status reflects
        // the current screen mode.
        if (currentAd != null && tracker != null) {
            ReportParams2 params = buildTrackInfo(currentAd);
            tracker.onAdSkip(currentAd, params);
        }
    }

    /**
     * Reports an error event for the current ad
     */
    public void reportEventTwo() {
        if (currentAd != null && tracker != null) {
            ReportParams2 params = buildTrackInfo(currentAd);
            tracker.onAdError(currentAd, params);
        }
    }


    /**
     *  Reports a close event for the current ad
     */
    public void reportEventThree() {
        if (currentAd != null && tracker != null) {
            ReportParams2 params = buildTrackInfo(currentAd);
            tracker.onAdClose(currentAd, params);
        }
    }

    /**
     *  Ad end method
     */
    public void onViewFinish() {
        SourceKitLogger.d("BaseAdView", "onViewFinish");
        // Ending the view hides it, which clears showing and stops the tick.
        hideAdView();
    }

    /**
     * Whether the ad is showing
     * @return isShowing
     */
    public boolean isShowing() {
        return showing;
    }

    public void hideAdView() {
        SourceKitLogger.d("BaseAdView", "hideAdView");
        showing = false;
        stopTick();
    }

    public void showAdView() {
        // resume also calls startTick but leaves showing as it is.
        showing = true;
        startTick();
    }

    /**
     * Advertising cancellation method
     */
    @CallSuper
    public void onDestroy() {
        // Runs the finish path first, then drops queued tick messages; queued destroy messages are
        // not removed.
        SourceKitLogger.d("BaseAdView", "destory");
        onViewFinish();
        if (uiHandler != null) {
            uiHandler.removeMessages(45825);
        }
    }

    /** Pause Ad playback */
    public void pause() {
        pauseTick();
    }

    /**
     * Continue to play ad
     */
    public void resume() {
        startTick();
    }

    /**
     * Called on the main thread for each tick message; it does nothing here.
     */
    protected void onTick2() {

    }

    protected void startTick() {
        SourceKitLogger.d("BaseAdView", "startTick");
    }

    protected void pauseTick() {
        SourceKitLogger.d("BaseAdView", "pauseTick");
    }

    protected void stopTick() {
        SourceKitLogger.d("BaseAdView", "stopTick");
    }

    /**
     *  Switches the renderer to half-screen mode and redraws the ads
     */
    public void showHorizontal() {
        // Tells the renderer about half-screen mode and pauses it before drawing again.
        if (renderer != null) {
            renderer.onScreenModeChanged(AdPlayerEvent.HARLFSCREEN, null);
            renderer.pause();
        }

        //Redraw all views of advertising content with the container of the current renderer
        if (renderer != null && renderer.getContainer() != null) {

            // The load listener does nothing, so this render sends no start, progress or exposure
            // report; clicks pass the container as the view.
            renderer.renderAd(renderer.getContainer(), adList, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String transId, AdInfo adInfo) {

                }

                @Override
                public void onLoadError(String transId, AdInfo adInfo, int errorCode) {

                }
            }, new AdViewListener() {
                @Override
                public void onClick(AdInfo adInfo, ViewBounds bounds) {
                    BaseAdView.this.onClick(adInfo, renderer.getContainer(), bounds);
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    BaseAdView.this.onAdClose(adInfo);
                }

                @Override
                public void onAdFinished() {
                    BaseAdView.this.onAdFinished();
                }

                @Override
                public void onAdVideoStart() {
                    BaseAdView.this.onAdVideoStart();
                }
            });
        }
    }

    /**
     *  Full screen to refresh the advertising content
     */
    public void showFullscreen() {
        if (renderer != null) {
            // Same sequence as showHorizontal, but with full-screen mode.
            renderer.onScreenModeChanged(AdPlayerEvent.FULLSCREEN, null);
            renderer.pause();
        }

        if (renderer != null && renderer.getContainer() != null) {
            renderer.renderAd(renderer.getContainer(), adList, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String transId, AdInfo adInfo) {

                }

                @Override
                public void onLoadError(String transId, AdInfo adInfo, int errorCode) {

                }
            }, new AdViewListener() {
                @Override
                public void onClick(AdInfo adInfo, ViewBounds bounds) {
                    BaseAdView.this.onClick(adInfo, renderer.getContainer(), bounds);
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    BaseAdView.this.onAdClose(adInfo);
                }

                @Override
                public void onAdFinished() {
                    BaseAdView.this.onAdFinished();
                }

                @Override
                public void onAdVideoStart() {
                    BaseAdView.this.onAdVideoStart();
                }
            });
        }
    }

    protected void sendTickMessage() {
        if (uiHandler != null) {
            try {
                // Each call queues one tick, so repeated ticks need repeated calls; an exception
                // while sending is ignored.
                uiHandler.sendEmptyMessage(45825);
            } catch (Exception e) {

            }
        }
    }

    @Deprecated
    protected void destroySync() {
        SourceKitLogger.d("BaseAdView", "destorySyn");
        if (uiHandler != null) {
            // Queues the destroy message, so onDestroy runs later on the main thread.
            uiHandler.sendEmptyMessage(45826);
        }
    }

    @MainThread
    public View createAdView() {
        // Needs a non-null renderer and its activity, and must run on the main thread.
        return getRenderer().createView(adList, getActivity());
    }

    public boolean isState() {
        return state == 1;
    }

    public void setState(int state) {
        this.state = state;
    }
}
