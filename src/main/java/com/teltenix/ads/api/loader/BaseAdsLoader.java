/*
 * Requests an ad for one configured widget and routes the outcome to reporting, to an optional
 * listener and to the widget's host. startRequest stores the config and listener, picks the
 * endpoint in setAdRequestUrl, sets the landing source in reportAdType, and builds the parameters
 * in buildRequestParams. It then sends an authenticated HTTP request tagged with requestTag, so
 * release can cancel it. A successful body is parsed as VAST on a background thread, and results
 * reach statsReporter through reportSuccess or reportFailure and the AdLoaderListener through
 * notifyAdLoaded or notifyError. The host gets network-callback, success and failure events, and
 * subclasses reuse the shared fields currentAd, adViews, sessionId and requesting.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.renvivel.http.TaskTag;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.XxteaCipher;
import com.renvivel.netlib.base.NetCallback;
import com.renvivel.netlib.base.NetRequestOptions;
import com.renvivel.netlib.client.HttpClient;
import com.renvivel.netlib.client.NetRequest;
import com.renvivel.netlib.json.JsonParser;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.blur.RequestParams;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.params.AdParams;
import com.teltenix.g.vast.VastParser;
import com.teltenix.model.AdResponse;
import com.teltenix.model.AdSlotInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.e.reporter.ForwardingAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseAdsLoader implements AdViewListener {
    protected AdViewConfig currentAd;
    /**
     * Static, so every loader shares one handler; posting to it moves listener callbacks onto the
     * main thread whatever thread the parse or network work ran on.
     */
    protected final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so a pending request does not keep the activity alive; notifyAdLoaded and
     * notifyError drop their callbacks once get() returns null.
     */
    WeakReference<Activity> activityRef;
    protected List<BaseAdView> adViews;
    protected AdLoaderListener adListener;
    /**
     * One tag per loader, attached to each request from startRequest, so that
     * HttpClient.cancel(requestTag) in release can cancel it.
     */
    private TaskTag requestTag;
    /**
     * Set to true just before HttpClient.execute and back to false at the start of both the
     * success and the failure callback.
     */
    protected boolean requesting;
    protected ForwardingAdListener statsReporter;
    /**
     * Generated once per loader and reused as the label in request parameters, as the key for the
     * Authentication header, and in every report bean.
     */
    protected String sessionId;

    public BaseAdsLoader(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Reports built by reportSuccess and reportFailure go to this listener, which comes from
        // the AdNetwork singleton.
        statsReporter = AdNetwork.getInstance(activityRef.get()).getAdLoader();
        sessionId = DeviceInfo.generateSessionId();
        adViews = new ArrayList<>();
        requestTag = new TaskTag();
    }

    // Encrypts "<app token>^<seconds since epoch>" with the given key
    protected String generateAuthToken(Context context, String key) {
        // Stays empty if encoding or encryption throws, so the caller still gets a non-null value,
        // here an empty header value.
        String token = "";
        try {
            String appToken = UrlUtil.encode(AppUtil.getAppId(context));
            // Whole seconds: for example 12345678 ms becomes 12345, because the long division
            // drops the remainder.
            long timeNow = System.currentTimeMillis() / 1000L;
            token = XxteaCipher.encryptToString(appToken + "^" + String.valueOf(timeNow), key);
        } catch (Exception e) {
            SourceKitLogger.d("mgmi", "generateAuthenticationtoken error");
        }
        return token;
    }

    @Override
    public void release() {
        // The request is cancelled before the view list is dropped; after this adViews is null, so
        // onFullScreen and onHalfScreen do nothing and notifyAdSuccess passes null to the host.
        HttpClient.cancel(requestTag);
        if (adViews != null) {
            adViews.clear();
            adViews = null;
        }
    }

    public boolean isRequesting() {
        return requesting;
    }

    @Override
    public void stop() {

    }

    @Override
    public  void pause(){
        SourceKitLogger.d("BaseAdsLoader", "pasue");
    }

    @Override
    public void resume() {
        SourceKitLogger.d("BaseAdsLoader", "resume");
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void start2() {
        // Restarting here only releases the in-flight request and the view list; it sends no new
        // request.
        release();
    }

    @Override
    public void onFullScreen() {
        // The null check is needed because release sets the list to null.
        if (adViews != null) {
            for (BaseAdView adView : adViews) {
                adView.showFullscreen();
            }
        }
    }

    @Override
    public void onHalfScreen() {
        if (adViews != null) {
            for (BaseAdView adView : adViews) {
                adView.showHorizontal();
            }
        }
    }

    @Override
    public void onPlayerEvent(AdPlayerEvent eventName, String currentVid) {
        SourceKitLogger.d("BaseAdsLoader", "noticeAdControl type=" + eventName + "extra" + currentVid);
    }

    protected void setAdsViewModel(AdResponse adsViewModel) {
        SourceKitLogger.d("BaseAdsLoader", "setAdsViewModelControl");
    }

    @Override
    public void load(AdViewConfig baseAdVM) {
        // Passes no listener, so notifyAdLoaded and notifyError skip their callbacks and only the
        // reports and host events remain.
        startRequest(baseAdVM, null, "BaseAdsLoader");
    }

    /**
     * Chooses a parameter builder from the widget type and returns null for any type not listed,
     * in which case startRequest sends nothing. Several branches also write timeout, position or
     * index back into the config's AdParams, so those values persist on the caller's object after
     * the call.
     */
    protected Map<String, String> buildRequestParams(Context context, AdViewConfig baseAdVM) {
        Map<String, String> requestParams = null;
        if (baseAdVM.getWidgetType().equals("ADS_NOFITY") || baseAdVM.getWidgetType().equals("ADS_BANNER")
                || baseAdVM.getWidgetType().equals("ADS_FLOAT") || baseAdVM.getWidgetType().equals("ADS_TYPE_SLIDEBANNER")) {
            requestParams = RequestParams.buildPostParams(context, baseAdVM.getAdParams(), sessionId);
        } else if (baseAdVM.getWidgetType().equals("ADS_ONLINE_VIDEO") || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET")
                || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
            // Mode 1 is the same test that sends this widget to the live endpoint in
            // setAdRequestUrl; here it uses a fixed offset of 4390 and a duration of -1 instead of
            // the caller's values.
            if (baseAdVM.getAdParams().getMode() == 1) {
                requestParams = RequestParams.buildPlayRequest(context, new AdSlotInfo().setSource(baseAdVM.getAdParams()).setTimeEntry(baseAdVM.getTimeEntry()).
                        setPriority(110110).setTimeOffset(4390)
                        .setDuration(-1).setLabel(sessionId));
            } else {
                // Of the three types admitted above, the two widget types take duration from
                // getPosition and offset from the caller's timeout, while ADS_ONLINE_VIDEO falls
                // to the else branch, which first overwrites the timeout with 4580.
                if (baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET") || baseAdVM.getWidgetType().equals("ADS_TYPE_INCENTIVE_VIDEO") || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
                    requestParams = RequestParams.buildPlayRequest(context, new AdSlotInfo().setSource(baseAdVM.getAdParams()).setDuration(baseAdVM.getAdParams().getPosition()).setTimeOffset(baseAdVM.getAdParams().getTimeout())
                            .setTimeEntry(baseAdVM.getTimeEntry()).setPriority(110110).setLabel(sessionId));
                } else {
                    baseAdVM.getAdParams().setTimeout(4580);
                    requestParams = RequestParams.buildPlayRequest(context, new AdSlotInfo().setTimeOffset(4580).setSource(baseAdVM.getAdParams()).setTimeEntry(baseAdVM.getTimeEntry())
                            .setDuration(baseAdVM.getAdParams().getPosition()).setPriority(110110).setLabel(sessionId));
                }
            }
        } else if (baseAdVM.getWidgetType().equals("ADS_OFFVIDEO_ONLINE")) {
            // Position and timeout are written into the AdParams and also passed to AdSlotInfo, so
            // the config and the request carry the same 4590 and 4580.
            baseAdVM.getAdParams().setPosition(4590);
            baseAdVM.getAdParams().setTimeout(4580);
            requestParams = RequestParams.buildPlayRequest(context, new AdSlotInfo().setTimeOffset(4580).setSource(baseAdVM.getAdParams()).setTimeEntry(baseAdVM.getTimeEntry())
                    .setDuration(4590).setPriority(110110).setLabel(sessionId));
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
            // Unlike the other video types, this one is built with buildLiveRequest and sets no
            // duration.
            requestParams = RequestParams.buildLiveRequest(context, new AdSlotInfo().setTimeOffset(4590).setSource(baseAdVM.getAdParams()).setTimeEntry(baseAdVM.getTimeEntry())
                    .setPriority(110110).setLabel(sessionId));
        } else if (baseAdVM.getWidgetType().equals("ADS_BOOT")) {
            // The timeout is stored on AdParams before the GET parameters are built from it, so
            // the builder sees 4580.
            baseAdVM.getAdParams().setTimeout(4580);
            requestParams = RequestParams.buildGetParams(context, baseAdVM.getAdParams(), sessionId);
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_LOADING")) {
            // setIndex returns the AdParams, which lets setTimeout be chained on the same object.
            baseAdVM.getAdParams().setIndex(9000098).setTimeout(4580);
            requestParams = RequestParams.buildGetParamsSimple(context, baseAdVM.getAdParams(), sessionId);
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_INCENTIVE_VIDEO")) {
            requestParams = RequestParams.buildVodRequest(context, new AdSlotInfo().setSource(baseAdVM.getAdParams()).setTimeEntry(baseAdVM.getTimeEntry()).
                    setPriority(110110).setTimeOffset(4390).setDuration(-1).setLabel(sessionId));
        }

        return requestParams;
    }


    /**
     * Subclasses must call this; the base version only logs the widget type of the current config
     * when one is set.
     */
    @CallSuper
    public void renderView(ViewGroup parent) {
        if (currentAd != null) {
            SourceKitLogger.d("BaseAdsLoader", "rendView" + currentAd.getWidgetType());
        }
    }

    public void prepareAd(AdViewConfig adViewConfig) {

    }

    protected AdViewConfig getCurrentAd() {
        return currentAd;
    }

    protected void reportSuccess(AdViewConfig baseAdVM, String url, AdResponse response) {
        // Skipped entirely when the config disables reporting; a null config still produces a
        // report, just without player and type fields.
        if(baseAdVM != null && baseAdVM.getAdParams() != null && baseAdVM.getAdParams().isReportDisabled()) return ;
        AdReportBean config = new AdReportBean();
        config.setSessionId(sessionId);
        config.setUrl(url);
        config.setResponse(response);
        if (baseAdVM != null) {
            fillReportParams(config, baseAdVM);
        }
        if (statsReporter != null) {
            // The success bean carries the session, URL and parsed response and is handed to
            // statsReporter through onVideoStarted.
            statsReporter.onVideoStarted(config);
        }
    }

    protected void reportFailure(AdViewConfig baseAdVM, String url, String reason, int code) {
        // Same opt-out as reportSuccess; the failure bean carries the message and code instead of
        // a response, and is handed to statsReporter through onClicked.
        if(baseAdVM != null && baseAdVM.getAdParams() != null && baseAdVM.getAdParams().isReportDisabled()) return ;
        AdReportBean config = new AdReportBean();
        config.setSessionId(sessionId);
        config.setUrl(url);
        config.setErrorMsg(reason);
        config.setErrorCode(code);
        if (baseAdVM != null) {
            fillReportParams(config, baseAdVM);
        }
        if (statsReporter != null) {
            statsReporter.onClicked(config);
        }
    }

    /**
     * Maps the widget type to the player flag and ad type, for example ADS_ONLINE_VIDEO gives true
     * and 4, and ADS_BANNER gives false and 5. Types not listed, such as ADS_BOOT,
     * ADS_TYPE_LOADING and ADS_TYPE_SLIDEBANNER, leave both fields at the bean's defaults.
     */
    private void fillReportParams(AdReportBean config, AdViewConfig baseAdVM) {
        if (baseAdVM != null) {
            if (baseAdVM.getWidgetType().equals("ADS_NOFITY") || baseAdVM.getWidgetType().equals("ADS_BANNER") ||
                    baseAdVM.getWidgetType().equals("ADS_FLOAT")) {
                config.setPlayerAd(false);
                config.setAdType(5);
            } else if (baseAdVM.getWidgetType().equals("ADS_ONLINE_VIDEO") || baseAdVM.getWidgetType().equals("ADS_TYPE_INCENTIVE_VIDEO")) {
                config.setPlayerAd(true);
                config.setAdType(4);
            } else if (baseAdVM.getWidgetType().equals("ADS_OFFVIDEO_ONLINE")) {
                config.setPlayerAd(false);
                config.setAdType(4);
            } else if (baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET") || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
                config.setPlayerAd(false);
                config.setAdType(4);
            } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
                config.setPlayerAd(false);
                config.setAdType(9);
            }
        }

    }

    /**
     * Parsing runs off the calling thread, so the network callback returns at once.
     */
    protected void parseAdXml(final String result, final String url, final AdViewConfig baseAdVM) {
        new ModelParseThread().parse(result, url, baseAdVM);
    }

    protected final class ModelParseThread extends Thread {
        public void parse(final String result, final String url, final AdViewConfig baseAdVM) {
            // The work runs on a newly started thread named ParseModelThread, which calls
            // reportSuccess or reportFailure from that background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VastParser vastParser = new VastParser();
                    int code = vastParser.parse(result);
                    // 100000 is the value this code treats as a successful parse. On success the
                    // report is sent and notifyAdLoaded posts to the main thread itself; on
                    // failure the code 104000 is reported and notifyError is explicitly posted to
                    // the main thread with code 3003.
                    if (code == 100000) {
                        AdResponse adsGroup = vastParser.getAdResponse();
                        reportSuccess(baseAdVM, url, adsGroup);
                        notifyAdLoaded(adsGroup);
                    } else {
                        reportFailure(baseAdVM, url, "vast xml data error", 104000);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyError(3003, "解析错误");
                            }
                        });
                    }
                }
            }, "ParseModelThread").start();
        }
    }

    /**
     * Builds the URL from the ConfigManager host plus a path chosen by widget type, with mode 1
     * video widgets going to the live host. Types not matched leave whatever request URL the
     * config already had, and startRequest reads that URL afterwards.
     */
    protected void setAdRequestUrl(AdViewConfig baseAdVM) {
        if (baseAdVM.getWidgetType().equals("ADS_NOFITY") || baseAdVM.getWidgetType().equals("ADS_BANNER") ||
                baseAdVM.getWidgetType().equals("ADS_FLOAT") || baseAdVM.getWidgetType().equals("ADS_TYPE_SLIDEBANNER")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/m/page");
        } else if (baseAdVM.getWidgetType().equals("ADS_ONLINE_VIDEO") || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET") || baseAdVM.getWidgetType().equals("ADS_VIDEO_WIDGET_PROGRESS")) {
            if (baseAdVM.getAdParams().getMode() == 1) {
                baseAdVM.setRequestUrl(ConfigManager.getInstance().getLiveHost() + "/app/live");
            } else {
                baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/app/player");
            }
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_INCENTIVE_VIDEO")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/app/reward");
        } else if (baseAdVM.getWidgetType().equals("ADS_OFFVIDEO_ONLINE")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/app/player");
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_DOWNLOADING_OFFLINEAD")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/off/player");
        } else if (baseAdVM.getWidgetType().equals("ADS_BOOT")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/json/app/boot");
        } else if (baseAdVM.getWidgetType().equals("ADS_TYPE_LOADING")) {
            baseAdVM.setRequestUrl(ConfigManager.getInstance().getAdHost() + "/player/loading");
        }
    }

    /**
     * Sets the LandingReporter source from the config. Mode 1 gives "2" and forces the media type
     * to "live". Otherwise a known subtitle maps to its own code, such as "a1003" to "6", and any
     * other subtitle gives "1000". With no subtitle, a media type of "sc_room" gives "7", the
     * static extraId "a1018" gives "14", and anything else gives "1".
     */
    protected void reportAdType(AdViewConfig baseAdVM) {
        AdParams source = baseAdVM.getAdParams();
        if (source != null) {
            if (source.getMode() == 1) {
                source.setMediaType("live");
                LandingReporter.getInstance().setSource("2");//直播来源
            } else {
                if (!TextUtils.isEmpty(source.getSubtitle())) {
                    String subtitle = source.getSubtitle();
                    if (subtitle.equals("a1001")) {
                        LandingReporter.getInstance().setSource("4");
                    } else if (subtitle.equals("a1003")) {
                        LandingReporter.getInstance().setSource("6");
                    } else if (subtitle.equals("a1002")) {
                        LandingReporter.getInstance().setSource("5");
                    } else if (subtitle.equals("a1005")) {
                        LandingReporter.getInstance().setSource("8");
                    } else {
                        LandingReporter.getInstance().setSource("1000");
                    }
                } else if (!TextUtils.isEmpty(source.getMediaType()) && source.getMediaType().equals("sc_room")) {
                    LandingReporter.getInstance().setSource("7");
                }else if(!TextUtils.isEmpty(ConfigManager.extraId) && ConfigManager.extraId.equals("a1018")){
                    LandingReporter.getInstance().setSource("14");
                }else {
                    LandingReporter.getInstance().setSource("1");
                }
            }
            if (!TextUtils.isEmpty(source.getMediaType()) && source.getMediaType().equals("feed")) {
                source.setMediaType("feed");
            } else if (!TextUtils.isEmpty(source.getMediaType()) && source.getMediaType().equals("feed_pro")) {
                source.setMediaType("feed_pro");
            }


        }
    }

    /**
     * onAdLoaded is always delivered through mainHandler; onAdError runs on whatever thread calls
     * notifyError.
     */
    public interface AdLoaderListener {
        void onAdLoaded(AdResponse adResponse);

        void onAdError(int code, String message);
    }


    protected void notifyAdLoaded(final AdResponse adResponse) {
        // Dropped silently when no listener was given or the activity has been collected.
        if (adListener != null && activityRef.get() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdLoaded(adResponse);
                }
            });
        }
    }

    protected void notifyError(int code, String message) {
        if (adListener != null && activityRef.get() != null) {
            adListener.onAdError(code, message);
        }
    }

    /**
     * The order matters here: the URL must be set before the request reads getRequestUrl, and
     * reportAdType may change the media type on the AdParams before they are turned into
     * parameters. If the activity is gone or the widget type has no parameter builder, the method
     * returns without any callback or report.
     */
    public void startRequest(final AdViewConfig baseAdVM, AdLoaderListener listener, final String key) {
        final Context context = activityRef.get();
        this.currentAd = baseAdVM;
        this.adListener = listener;

        SourceKitLogger.d("BaseAdsLoader", "start requestAds type=" + baseAdVM.getWidgetType());
        setAdRequestUrl(baseAdVM);
        reportAdType(baseAdVM);
        Map<String, String> params = buildRequestParams(context, baseAdVM);

        if (context != null && params != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                final NetRequest request = new NetRequest(baseAdVM.getRequestUrl()).setParams(params).setOptions(baseAdVM.getRequestOptions()).setTag(requestTag);
                request.addParam("auver", "v1", NetRequestOptions.HeaderLocation.HEADER);
                // The token is encrypted with this loader's sessionId as the key.
                request.addParam("Authentication", generateAuthToken(context, sessionId), NetRequestOptions.HeaderLocation.HEADER);
                requesting = true;
                HttpClient.execute(context, request, new NetCallback<JsonElement>() {

                    @Override
                    public void handleSuccess(@NonNull JsonElement data) {
                        requesting = false;
                        // The JSON element is converted to a String and treated as VAST XML; the
                        // report uses getCurrentAd() as it is when the response arrives.
                        String result = (String) JsonParser.fromJsonElement(data, String.class);
                        notifyNetCallback();
                        parseAdXml(result, baseAdVM.getRequestUrl(), getCurrentAd());
                    }

                    @Override
                    public void handleFailure(int httpCode, int bizCode, @Nullable String desc, @Nullable Throwable throwable, String url) {
                        requesting = false;
                        notifyNetCallback();
                        SourceKitLogger.d("BaseAdsLoader", "requestAds error reason=" + bizCode);
                        // Errors are sorted in order. Any HTTP status other than 200 becomes 3002.
                        // A 200 with a business code other than 0 or 200 passes that code on, for
                        // example biz 500 gives notifyError(500, ...). Any remaining case reports
                        // and passes the HTTP code, with desc appended when present.
                        if (httpCode != 200) {
                            reportFailure(getCurrentAd(), url, desc, httpCode);
                            notifyError(3002, "网络错误");
                        } else if (bizCode != 0 && bizCode != 200) {
                            reportFailure(getCurrentAd(), url, desc, bizCode);
                            notifyError(bizCode, "业务错误");
                        } else {
                            reportFailure(getCurrentAd(), url, desc, httpCode);
                            if (!TextUtils.isEmpty(desc)) {
                                notifyError(httpCode, "其他异常" + desc);
                            } else {
                                notifyError(httpCode, "其他异常");
                            }
                        }

                    }

                });
            } else {
                // No report is sent here, only the 3001 error to the listener.
                notifyError(3001, "无网络");
            }
        }
    }

    //回调 元素都请求完成并给出成功
    protected void notifyAdSuccess() {
        // The host first gets the success event and then the current view list, which is null
        // after release.
        if (currentAd != null && currentAd.getAdHost() != null) {
            AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS;
            currentAd.getAdHost().onAdListener(event, new AdRenderInfo().setWidgetType(currentAd.getWidgetType()));
            currentAd.getAdHost().onADLoaded(adViews);
        }
    }

    //回调 获取广告失败（底层）
    protected void notifyRequestFail(boolean isSdkError, int errorCode, String errorMsg) {
        SourceKitLogger.d("BaseAdsLoader", "onRequestAdfail");
        // The isSdkError flag is not read; only the code and message reach the host.
        if (currentAd != null && currentAd.getAdHost() != null) {
            AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_REQUEST_FAIL;
            currentAd.getAdHost().onAdListener(event, new AdRenderInfo().setWidgetType(currentAd.getWidgetType()).setErrorCode(errorCode).setErrorMsg(errorMsg));
        }
    }

    /**
     * Fired on both success and failure before any parsing or error handling, so the host learns
     * that the network step ended.
     */
    protected void notifyNetCallback() {
        if (currentAd != null && currentAd.getAdHost() != null) {
            AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_REQUEST_NET_CALLBACK;
            currentAd.getAdHost().onAdListener(event, new AdRenderInfo().setWidgetType(currentAd.getWidgetType()));
        }
    }
}
