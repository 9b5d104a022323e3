/*
 * Loads and shows a boot ad, following the base request flow but expecting a structured BootAdBean
 * and reporting every outcome to the config's AdPlayerHost instead of a listener. handleBootAd
 * first updates ConfigManager with the server config, then accepts types "1", "2" and "4" and
 * passes them to renderBootAd. renderBootAd settles on a final URL and type, choosing a locally
 * cached resource when one exists, then picks a video, H5 or image render inside an AdContainer.
 * That container is wrapped in a BootAdView and shown, and pause and resume are forwarded to it.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.netlib.base.NetCallback;
import com.renvivel.netlib.base.NetRequestOptions;
import com.renvivel.netlib.client.HttpClient;
import com.renvivel.netlib.client.NetRequest;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BootAdView;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.BootH5Render;
import com.teltenix.ads.api.render.ImageBootRender;
import com.teltenix.ads.api.render.VideoBootRender;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.ResourceLoader;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.CustomBootAdBean;

import java.util.Map;

public class BootAdsLoader extends BaseAdsLoader {
    /**
     * Set only at the end of a successful renderBootAd; until then pause and resume do nothing.
     */
    private BootAdView adView;

    public BootAdsLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void load(AdViewConfig baseAdVM) {
        // Passes no listener; all outcomes reach the host through the overridden notify methods.
        startBootRequest(baseAdVM, null);
    }


    public void startBootRequest(final AdViewConfig baseAdVM, AdLoaderListener listener) {
        final Context context = activityRef.get();
        this.currentAd = baseAdVM;
        this.adListener = listener;
        SourceKitLogger.d("BootAdsloader", "start requestAds type=" + baseAdVM.getWidgetType());
        setAdRequestUrl(baseAdVM);
        reportAdType(baseAdVM);
        Map<String, String> params = buildRequestParams(context, baseAdVM);


        if (context != null && params != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Built like the base request, but no tag is set on it.
                final NetRequest request = new NetRequest(baseAdVM.getRequestUrl()).setParams(params).setOptions(baseAdVM.getRequestOptions());
                request.addParam("auver", "v1", NetRequestOptions.HeaderLocation.HEADER);
                request.addParam("Authentication", generateAuthToken(context, sessionId), NetRequestOptions.HeaderLocation.HEADER);
                requesting = true;
                HttpClient.execute(context, request, new NetCallback<BootAdBean>() {
                    @Override
                    public void handleSuccess(@NonNull BootAdBean data) {
                        requesting = false;
                        notifyNetCallback();

                        handleBootAd(data, baseAdVM.getRequestUrl());
                    }

                    @Override
                    public void handleFailure(int httpCode, int bizCode, @Nullable String desc, @Nullable Throwable throwable, String url) {
                        requesting = false;
                        notifyNetCallback();
                        // Same ordering as the base class, but reports use the config's request
                        // URL rather than the callback's url, and failures go to the host with
                        // widget type ADS_BOOT.
                        if (httpCode != 200) {
                            reportFailure(getCurrentAd(), baseAdVM.getRequestUrl(), desc, httpCode);
                            notifyRequestFail(false, 3002, "网络错误");
                        } else if (bizCode != 0 && bizCode != 200) {
                            reportFailure(getCurrentAd(), baseAdVM.getRequestUrl(), desc, bizCode);
                            notifyRequestFail(false, bizCode, "业务错误");
                        } else {
                            reportFailure(getCurrentAd(), baseAdVM.getRequestUrl(), desc, httpCode);
                            if (!TextUtils.isEmpty(desc)) {
                                notifyRequestFail(false, httpCode, "其他错误" + desc);
                            } else {
                                notifyRequestFail(false, httpCode, "其他错误");
                            }
                        }
                    }
                });
            } else {
                notifyRequestFail(false, 3001, "无网络");
            }
        } else {
            // Unlike the base class, a missing activity or null parameters still tell the host,
            // with an empty CustomBootAdBean carrying no code.
            AdPlayerHost host = baseAdVM.getAdHost();
            if (host != null) {
                CustomBootAdBean info = new CustomBootAdBean();
                host.onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_FAIL, info);
            }
        }
    }

    private void handleBootAd(BootAdBean data, String url) {
        if (data != null) {
            // The server config is applied even when the response carries no usable ad.
            ConfigManager.getInstance().update(data.config);
        }
        if (data != null && data.data != null && data.data.type != null) {
            if ("1".equals(data.data.type) || "2".equals(data.data.type) || "4".equals(data.data.type)) {
                // Success is reported with a null response before rendering, so a later render
                // failure does not undo this report.
                reportSuccess(currentAd, url, null);
                renderBootAd(data);
            } else if ("3".equals(data.data.type) && !TextUtils.isEmpty(data.data.url) && data.data.url.contains("sdk://gdt")) {
                reportFailure(currentAd, url, "AD_VAST_REQUEST_ERROR_NOT_VAST_CONTENT", 103000);
                notifyRequestFail(false, 2001, "服务下发GDT导致无广告");
            } else {
                reportFailure(currentAd, url, "AD_VAST_REQUEST_ERROR_NOT_VAST_CONTENT", 103000);
                notifyRequestFail(false, 2002, "无广告");
            }
        } else {
            reportFailure(currentAd, url, "AD_VAST_REQUEST_ERROR_NOT_VAST_CONTENT", 103000);
            notifyRequestFail(false, 2002, "无广告");
        }

    }

    private void renderBootAd(BootAdBean bootAdBean) {
        final Activity activity = activityRef.get();
        if (activity == null || bootAdBean == null || bootAdBean.data == null) {
            notifyRequestFail(false, 2002, "无广告");
            return;
        }
        // Cleared before each show so BootAdView starts from an unexposed ad.
        bootAdBean.data.hasExposed = false;
        AdContainer adView = new AdContainer<>(activity, currentAd.getContainer(), currentAd.getAdHost());

        // URLs are checked in order. A cacheable URL records realUrl, and on a cache hit it
        // replaces url with the local file, forces type "4" and stops. A non-cacheable URL becomes
        // url; with type "4" it must be an image and switches to "1". For example, with type "4",
        // an uncached cacheable a.mp4 followed by b.jpg ends with realUrl a.mp4, url b.jpg and
        // type "1".
        String[] urls = UrlUtil.splitUrls(bootAdBean.data.url);
        if (urls != null)
            for (int i = 0; i < urls.length; i++) {
                final String url = urls[i];
                if (UrlUtil.isCacheableUrl(url)) {
                    String localFile = ResourceLoader.getInstance().getCachedResource(url);
                    bootAdBean.data.realUrl = url;
                    if (localFile != null) {
                        bootAdBean.data.url = localFile;
                        bootAdBean.data.type = "4";
                        break;
                    }
                } else {
                    bootAdBean.data.url = url;
                    if (TextUtils.isEmpty(bootAdBean.data.type)) {
                        // Each of these early returns fails with 2002 before any render or view is
                        // created, so adView stays as it was.
                        notifyRequestFail(false, 2002, "无广告");
                        return;
                    }
                    if (bootAdBean.data.type.equals("4")) {
                        if (!UrlUtil.isImageUrl(url)) {
                            notifyRequestFail(false, 2002, "无广告");
                            return;
                        }
                        bootAdBean.data.type = "1";
                    }

                }
            }
        // Type "2" gets a video render and "4" an H5 render, and anything else, including "1",
        // falls to the image render. The skip view and its layout parameters are applied to all
        // three, but the bottom view only to the image render.
        if (!TextUtils.isEmpty(bootAdBean.data.type) && bootAdBean.data.type.equals("2")) {
            VideoBootRender render = new VideoBootRender(activity);
            if (currentAd.getSkipView() != null) {
                render.setOverrideView(currentAd.getSkipView());
            }
            if (null != currentAd.getSkipViewLayoutParams()) {
                render.setCustomLayoutParams(currentAd.getSkipViewLayoutParams());
            }
            render.setRenderCallback(currentAd.getAdHost());
            adView.setRender(render);
        } else if (!TextUtils.isEmpty(bootAdBean.data.type) && bootAdBean.data.type.equals("4")) {
            BootH5Render render = new BootH5Render(activity);
            render.setRenderCallback(currentAd.getAdHost());
            if (currentAd.getSkipView() != null) {
                render.setCustomView(currentAd.getSkipView());
            }
            if (null != currentAd.getSkipViewLayoutParams()) {
                render.setCustomLayoutParams(currentAd.getSkipViewLayoutParams());
            }
            adView.setRender(render);
        } else {

            ImageBootRender render = new ImageBootRender(activity);
            render.setRenderCallback(currentAd.getAdHost());
            if (currentAd.getSkipView() != null) {
                render.setOverrideView(currentAd.getSkipView());
            }
            if (null != currentAd.getSkipViewLayoutParams()) {
                render.setCustomLayoutParams(currentAd.getSkipViewLayoutParams());
            }
            if (currentAd.getBottomView() != null) {
                render.setCustomView(currentAd.getBottomView());
            }
            adView.setRender(render);
        }
        // The view is created only after the render is chosen; requestShow starts the display and
        // the host receives its events through setListener.
        this.adView = new BootAdView(activity, adView);
        this.adView.setBootAd(bootAdBean);
        this.adView.setListener(currentAd.getAdHost());
        this.adView.requestShow();
    }

    //回调 获取广告失败（底层）
    @Override
    protected void notifyRequestFail(boolean isSdkError, int errorCode, String errorMsg) {
        // Reports failures as a CustomBootAdBean tagged ADS_BOOT instead of the base AdRenderInfo,
        // and logs nothing.
        if (currentAd != null && currentAd.getAdHost() != null) {
            AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_REQUEST_FAIL;
            currentAd.getAdHost().onAdListener(event, new CustomBootAdBean().setErrorCode(errorCode).setErrorMsg(errorMsg).setWidgetType("ADS_BOOT"));
        }
    }

    @Override
    protected void notifyNetCallback() {
        if (currentAd != null && currentAd.getAdHost() != null) {
            AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_REQUEST_NET_CALLBACK;
            // Sends an empty CustomBootAdBean, so the host gets no widget type with this event.
            currentAd.getAdHost().onAdListener(event, new CustomBootAdBean());
        }
    }

    @Override
    public void resume() {
        // Forwards to the shown boot view; the base class's logging is not called.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }
}
