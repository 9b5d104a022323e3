/*
 * Shows a boot ad described by a BootAdBean that must be set before onShow, and reports the
 * outcome to the host listener and tracker. onShow first downloads any backup images into the
 * AdCacheManager. It then dispatches on the bean's type: "2" goes to a VideoBootRender, "4" to a
 * BootH5Render, and any other type to a cached local file shown by an ImageBootRender, with a
 * fallback when the file is missing. Every render path feeds load results into the notifyRender
 * methods and routes clicks to handleJump, which reports the click, sends a jump event and
 * destroys the view. A local proxy is started in the constructor and reset in onDestroy.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StorageUtil;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdPlayerHost.AdEvent;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.ads.api.render.BootH5Render;
import com.teltenix.ads.api.render.ImageBootRender;
import com.teltenix.ads.api.render.VideoBootRender;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.model.AdInfo;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.proxy.AdProxy;
import com.teltenix.proxy.impl.AdProxyImpl;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.tracking.ReportParams2;

import java.io.File;

public class BootAdView extends BaseAdView<AdInfo, AdContainer> {
    /**
     * Source of every render, report and jump; cleared in onDestroy, after which the reporting and
     * jump methods return without acting.
     */
    private BootAdBean bootAdBean;
    /**
     * Started at construction and reset and nulled only in onDestroy.
     */
    private AdProxy proxyServer;

    public BootAdView(Context activity, AdContainer baseAdView) {
        super(activity, baseAdView, null);
        SourceKitLogger.d("BootAdView", "BootAdView new");
        // The proxy works under the app cache directory followed by /proxy/ad.
        String cachePath = StorageUtil.getCacheDir(activity).getAbsolutePath() + "/proxy/ad";
        AdProxyImpl.ProxyConfig proxyConfig = new AdProxyImpl.ProxyConfig();
        proxyConfig.url = cachePath;
        proxyServer = new AdProxyImpl(activity, proxyConfig);
        proxyServer.process();
    }

    /**
     * A null bean, or one without data, makes onShow report AD_REQUEST_FAIL with code 700001
     * instead of rendering.
     */
    public void setBootAd(BootAdBean t) {
        this.bootAdBean = t;
    }

    /**
     * Used for type "2". If real_time_switch is anything other than 1, nothing is drawn and
     * AD_FINISH is sent immediately.
     */
    private void renderRealTimeImage(final String url) {
        if (bootAdBean.data.real_time_switch == 1) {
            ((VideoBootRender) renderer.getRender()).show(renderer.getContainer(), bootAdBean, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String adv, AdInfo adInfo) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, 0);
                    }
                    // true selects the ADS_BOOT_VIDEO widget type in the success event; this path
                    // reports no exposure, unlike the other render paths.
                    notifyRenderSuccess(true);

                }

                @Override
                public void onLoadError(String adv, AdInfo adInfo, int errorCode) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, errorCode);
                    }
                    notifyRenderFail(true, errorCode);
                    // After a failed render the host also receives AD_FINISH, so a failure ends
                    // the boot ad.
                    onAdFinished();
                }
            }, new AdViewListener() {
                @Override
                public void onClick(AdInfo adInfo, ViewBounds clickPos) {
                    // The AdInfo argument is ignored; the jump is built entirely from bootAdBean.
                    handleJump(clickPos);
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    BootAdView.this.onAdClose(adInfo);

                }

                @Override
                public void onAdFinished() {
                    BootAdView.this.onAdFinished();
                }

                @Override
                public void onAdVideoStart() {

                }
            });
        } else {
            onAdFinished();
        }
    }

    /**
     * Used for type "4" and follows the same real_time_switch rule as the type "2" path. On
     * success it sends the ADS_BOOT widget type and reports the exposure.
     */
    private void renderRealTimeVideo(final String url) {
        if (bootAdBean.data.real_time_switch == 1) {
            ((BootH5Render) renderer.getRender()).show(renderer.getContainer(), bootAdBean, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String adv, AdInfo adInfo) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, 0);
                    }
                    notifyRenderSuccess(false);
                    reportCurrentExpose();
                }

                @Override
                public void onLoadError(String adv, AdInfo adInfo, int errorCode) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, errorCode);
                    }
                    notifyRenderFail(false, errorCode);
                    onAdFinished();
                }
            }, new AdViewListener() {
                @Override
                public void onClick(AdInfo adInfo, ViewBounds clickPos) {
                    handleJump(clickPos);
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    BootAdView.this.onAdClose(adInfo);
                }

                @Override
                public void onAdFinished() {
                    BootAdView.this.onAdFinished();
                }

                @Override
                public void onAdVideoStart() {

                }
            });
        } else {
            onAdFinished();
        }
    }


    private void renderCachedImage(String url) {
        // The lookup key is bootAdBean.data.url; downloadBackupImage stores such entries after an
        // earlier download of the same url.
        String path = AdCacheManager.getInstance().getCachedPath(bootAdBean.data.url);
        // A missing cache entry and a missing file both lead to loadFallback. That method queues a
        // download of the url, so a later show can find the file cached.
        if (TextUtils.isEmpty(path)) {
            SourceKitLogger.d("BootAdView", "Err - not cached, no local file, add to caching service");
            loadFallback();
            return;
        }

        File image = new File(path);
        if (!image.exists()) {
            SourceKitLogger.d("BootAdView", "Err - local file not exist or can't read, add to caching service");
            loadFallback();
            return;
        }

        ImageBootRender bootRender = (ImageBootRender) renderer.getRender();

        // When no render is set, nothing is shown and no event is sent.
        if (bootRender != null) {
            SourceKitLogger.d("mgmi", "renderImageResource local");
            bootRender.show(renderer.getContainer(), bootAdBean, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String adv, AdInfo adInfo) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, 0);
                    }
                    notifyRenderSuccess(false);
                    reportCurrentExpose();
                }

                @Override
                public void onLoadError(String adv, AdInfo adInfo, int errorCode) {
                    if (tracker != null) {
                        tracker.onAdProgress(null, adv, errorCode);
                    }
                    notifyRenderFail(false, errorCode);
                    onAdFinished();
                }
            }, new AdViewListener() {
                @Override
                public void onClick(AdInfo adInfo, ViewBounds clickPos) {
                    handleJump(clickPos);
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    BootAdView.this.onAdClose(adInfo);
                }

                @Override
                public void onAdFinished() {
                    BootAdView.this.onAdFinished();
                }

                @Override
                public void onAdVideoStart() {

                }
            });
        }

    }

    @Override
    public void onShow() {
        // The base class's show logic runs before the bean is checked.
        super.onShow();
        if (bootAdBean == null || bootAdBean.data == null) {
            if (listener != null) {
                listener.onAdListener(AdEvent.AD_REQUEST_FAIL, new CustomBootAdBean().setWidgetType("ADS_BOOT").setErrorCode(700001));
            }
            return;
        }

        // All backup urls are downloaded whichever render path is chosen; finishing a download
        // only updates AdCacheManager.
        if (null != bootAdBean.data.backup_url && !bootAdBean.data.backup_url.isEmpty()) {
            SourceKitLogger.d("BootAdView", "down all backup image");
            for (String backup_url : bootAdBean.data.backup_url) {
                downloadBackupImage(getActivity().getApplicationContext(), backup_url);
            }
        }

        // An empty url gets the same failure event and code as a missing bean.
        if (TextUtils.isEmpty(bootAdBean.data.url)) {
            if (listener != null) {
                listener.onAdListener(AdEvent.AD_REQUEST_FAIL, new CustomBootAdBean().setWidgetType("ADS_BOOT").setErrorCode(700001));
            }
        } else {
            // Examples of the dispatch: type "2" renders as a real-time image and "4" as real-time
            // video, while "1" or "3" falls through to the cached path.
            if (bootAdBean.data.type.equals("2")) {
                renderRealTimeImage(bootAdBean.data.url);
            } else if (bootAdBean.data.type.equals("4")) {
                renderRealTimeVideo(bootAdBean.data.url);
            } else {
                renderCachedImage(bootAdBean.data.url);
            }

        }
    }


    /**
     * Reached only when the cached file is absent. With real_time_switch 1 the image render shows
     * the ad live and the url is still downloaded for next time. Otherwise the url is downloaded
     * and the ad ends at once with AD_FINISH.
     */
    private void loadFallback() {
        if (bootAdBean.data.real_time_switch == 1) {
            ImageBootRender bootRender = (ImageBootRender) renderer.getRender();

            if (bootRender != null) {
                bootRender.show(renderer.getContainer(), bootAdBean, new BaseAdRender.AdLoadListener() {
                    @Override
                    public void onLoadSuccess(String adv, AdInfo adInfo) {
                        if (tracker != null) {
                            tracker.onAdProgress(null, adv, 0);
                        }
                        notifyRenderSuccess(false);
                        reportCurrentExpose();
                    }

                    @Override
                    public void onLoadError(String adv, AdInfo adInfo, int errorCode) {
                        if (tracker != null) {
                            tracker.onAdProgress(null, adv, errorCode);
                        }
                        notifyRenderFail(false, errorCode);
                        onAdFinished();
                    }
                }, new AdViewListener() {
                    @Override
                    public void onClick(AdInfo adInfo, ViewBounds clickPos) {
                        handleJump(clickPos);
                    }

                    @Override
                    public void onAdClose(AdInfo adInfo) {
                        BootAdView.this.onAdClose(adInfo);
                    }

                    @Override
                    public void onAdFinished() {
                        BootAdView.this.onAdFinished();
                    }

                    @Override
                    public void onAdVideoStart() {
                    }
                });
            }
            downloadBackupImage(getActivity().getApplicationContext(), bootAdBean.data.url);
        } else {
            downloadBackupImage(getActivity().getApplicationContext(), bootAdBean.data.url);
            onAdFinished();
        }
    }


    @Override
    public void reportCurrentExpose() {
        if (bootAdBean == null ||
                tracker == null) {
            return;
        }
        tracker.onBootAdShown(bootAdBean, createAdView());
    }


    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the render is released and the proxy reset. The bean is
        // cleared last, so later clicks, exposures and close reports do nothing.
        SourceKitLogger.d("BootAdView", "destory boot ad");
        super.onDestroy();
        BaseAdRender baseAdRender = renderer.getRender();
        if (baseAdRender != null) {
            baseAdRender.release();
        }
        if (proxyServer != null) {
            proxyServer.reset();
            proxyServer = null;
        }
        bootAdBean = null;
    }


    /**
     * Downloads only the file. On success the local path is recorded under the same url, which
     * renderCachedImage looks up. A failed download is ignored and leaves the url uncached.
     */
    protected void downloadBackupImage(final Context ctx, final String url) {
        ImageUtil.loadFileOnly(ctx, url, new DownloadCallback() {
            @Override
            public void onDownloaded(File f) {
                AdCacheManager.getInstance().putCachedPath(url, f.getAbsolutePath());
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    public void handleJump(ViewBounds clickPos) {
        // A click acts only when jumpKind is non-empty and not "0"; otherwise it does nothing,
        // including no report.
        if (bootAdBean != null && bootAdBean.data != null && bootAdBean.data.jumpKind != null && !TextUtils.isEmpty(bootAdBean.data.jumpKind) && !bootAdBean.data.jumpKind.equals("0")) {
            // One uuid ties the click report to the jump event sent to the host.
            String uuid = UrlUtil.createUuid();
            if (tracker != null) {
                ReportParams2 reportParams = new ReportParams2();
                if (renderer != null)
                    reportParams.setStatus(renderer.getScreenMode());
                if (null != clickPos) {
                    reportParams.setClickPos(clickPos);
                }
                // For webview jumps, webviewClickUrl is resolved if present, otherwise pageUrl.
                // The inherited url and urlState read right after resolveUrl are copied into
                // pageUrl and the deeplink flag. Because pageUrl is overwritten, a later click
                // resolves the already resolved url.
                if (!TextUtils.isEmpty(bootAdBean.data.jump_type) && bootAdBean.data.jump_type.equals("webview")) {
                    LandingReporter.getInstance().setBootAdInfo(bootAdBean);

                    if (!TextUtils.isEmpty(bootAdBean.data.webviewClickUrl)) {
                        resolveUrl(bootAdBean.data.webviewClickUrl);
                    } else {
                        resolveUrl(bootAdBean.data.pageUrl);
                    }

                    bootAdBean.data.pageUrl = url;
                    reportParams.setDeeplink(urlState);

                } else if (!TextUtils.isEmpty(bootAdBean.data.jumpKind) && bootAdBean.data.jumpKind.equals("9")) {
                    LandingReporter.getInstance().setBootAdInfo(bootAdBean);
                    resolveUrl(bootAdBean.data.pageUrl);
                    bootAdBean.data.pageUrl = url;
                    reportParams.setDeeplink(urlState);
                }
                reportParams.setClickExtra(uuid);
                tracker.onBootAdReport(bootAdBean, reportParams);
            }
            // Url resolution happens only inside the tracker branch, so without a tracker pageUrl
            // reaches the host unresolved.
            CustomBootAdBean customBootAdBean = new CustomBootAdBean();
            customBootAdBean.setChildId(bootAdBean.data.childId);
            customBootAdBean.setUuid(uuid);
            customBootAdBean.setJump_type(bootAdBean.data.jump_type);
            customBootAdBean.setJumpid(bootAdBean.data.jumpId);
            customBootAdBean.setMid(bootAdBean.data.mid + "");
            customBootAdBean.setJumpkind(bootAdBean.data.jumpKind);
            customBootAdBean.setPageUrl(bootAdBean.data.pageUrl);
            customBootAdBean.setJump_val(bootAdBean.data.jump_val);
            customBootAdBean.setTransfer(bootAdBean.data.transfer);
            // confirm 1 maps to AWAY_APP_TYPE_YES; any other value maps to NO.
            if (bootAdBean.data.confirm == 1) {
                customBootAdBean.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
            } else {
                customBootAdBean.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
            }
            // After the jump event the view destroys itself synchronously, even when no listener
            // is set.
            if (listener != null) {
                //跳转打开
                listener.onAdListener(AdPlayerHost.AdEvent.JUMP_SCHEMA, customBootAdBean);
            }
            //广告跳转以后 即可移除当前广告页面
            destroySync();
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        if (tracker != null && bootAdBean != null) {
            ReportParams2 reportParams = new ReportParams2();
            if (renderer != null)
                reportParams.setStatus(renderer.getScreenMode());
            tracker.onBootAdEnd(bootAdBean, reportParams);
        }
        if (listener != null) {
            //关闭广告--上报
            //开屏点击关闭回调上抛
            listener
                    .onAdListener(AdEvent.CLOSE_AD, null);
        }

    }


    @Override
    public void onAdFinished() {
        if (listener != null) {
            listener.onAdListener(AdEvent.AD_FINISH, null);
        }
    }

    /**
     * video only chooses the widget type, ADS_BOOT_VIDEO or ADS_BOOT; the error code travels in
     * the CustomBootAdBean.
     */
    protected void notifyRenderFail(boolean video, int errorCode) {
        if (listener != null) {
            AdEvent adEvent = AdEvent.AD_RENDER_FAIL;
            if (video) {
                listener.onAdListener(adEvent, new CustomBootAdBean().setErrorCode(errorCode).setWidgetType("ADS_BOOT_VIDEO"));
            } else {
                listener.onAdListener(adEvent, new CustomBootAdBean().setErrorCode(errorCode).setWidgetType("ADS_BOOT"));
            }

        }
    }

    protected void notifyRenderSuccess(boolean video) {
        if (listener != null) {
            AdEvent adEvent = AdEvent.AD_RENDER_SUCCESS;
            if (video) {
                listener.onAdListener(adEvent, new CustomBootAdBean().setWidgetType("ADS_BOOT_VIDEO"));
            } else {
                listener.onAdListener(adEvent, new CustomBootAdBean().setWidgetType("ADS_BOOT"));
            }
        }
        // onPrepare runs after the success event and also when no listener is set.
        getRenderer().getRender().onPrepare();
    }

    @Override
    public void pause() {
        getRenderer().getRender().onPause();
    }

    @Override
    public void resume() {
        getRenderer().getRender().onResume();
    }
}
