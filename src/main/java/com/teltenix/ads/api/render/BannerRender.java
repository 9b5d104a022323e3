/*
 * Renders one banner ad into a host container. It picks a layout from the first resource's mime
 * type and style, then fills it with an image, an inline HTML snippet or a web page. render builds
 * the view once through createAdView and buildView, which records adStyle, then wires taps to the
 * listener and starts loading for that style. For the web page style, an InteractRenderer subclass
 * bridges the page and feeds creativeInfo, isPlaying and playCount back. webStatus and isPlaying,
 * moved by page callbacks, onResume, onPause and visibility changes, decide when playStart or
 * hideAd is sent. Load failures are reported through the ad's extra URLs.
 */
package com.teltenix.ads.api.render;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.brower.ImgoAdWebView;
import com.renvivel.brower.WebViewLifeCycleCallback;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.dynamicview.Showable;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.viewgroup.dynamicview.CommonDownloadProgress;
import com.teltenix.R;
import com.teltenix.ViewGroup.PopupHelper;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdSize;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.render.interact.InteractRenderer;
import com.teltenix.core.MgmiSdk;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdTrackInfo;
import com.teltenix.model.CreativeMediaData;
import com.teltenix.model.VideoClicks;
import com.teltenix.model.creative.ADCreativeInfo;
import com.teltenix.net.AdNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Generic over AdInfoExtra ads shown in a BaseAdView. The base class supplies container, adView,
 * context and renderCallback, which are used throughout.
 */
public class BannerRender extends BaseAdRender<AdInfoExtra, BaseAdView> {

    /**
     * Layout style codes produced by getStyleCode; buildView and applyLayoutParams switch on them.
     * TYPE_H5 is the inline HTML snippet style, and TYPE_H5_VIDEO is the web page style driven
     * through the interaction renderer.
     */
    private static final int TYPE_H5 = -2;
    private static final int TYPE_IMAGE_LEFT_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_IMAGE_LEFT = 2;
    private static final int TYPE_IMAGE_LEFT_2 = 3;
    private static final int TYPE_IMAGE_TOP = 4;
    private static final int TYPE_IMAGE_FULL = 5;
    private static final int TYPE_H5_VIDEO = 12;
    private static final int TYPE_NATIVE_14 = 14;
    /**
     * Style code of the last built view. It stays -1 until buildView runs, or when the ad has no
     * usable style, in which case render stops before loading anything.
     */
    protected int adStyle = -1;
    private ViewGroup imageContainer;
    private WebViewClient webViewClient;
    private TextView logoView;
    private TextView descView;

    ImageView imageView;

    ADCreativeInfo creativeInfo;


    private TextView subTitleView;
    private ContainerLayout bottomBar;
    private CommonDownloadProgress downloadProgress;
    /**
     * Last visibility reported by the H5 video layout's visibility listener.
     */
    private boolean containerVisible = true;
    private InteractRenderer adPlayer;
    /**
     * Page and resume handshake: 0 initial, 1 page started, 2 page finished before a resume, 3
     * resumed before the page finished, 5 both happened. Example: onPageStarted sets 1, onResume
     * turns 1 into 3, then onPageFinished turns 3 into 5. If the page finishes first, 2 becomes 5
     * on the next resume.
     */
    private int webStatus = 0;

    /**
     * Media size in dp, computed by LayoutAdapter.layoutMedia and handed to the page through
     * getSizeInfo and getAdSize; it is 0 until layout runs.
     */
    protected int adWidth;
    protected int adHeight;
    /**
     * True while the page is treated as playing. onPause, onBuffering, onPlayError and each page
     * load clear it, so the next onReload or onDetach2 sends playStart again.
     */
    private boolean isPlaying = false;
    private boolean isReady  = true;
    /**
     * Set when the page was loaded from the cache directory. It selects error code 301005 over
     * 301006, and click type 2 over 1.
     */
    private boolean isLocalFile = false;
    private boolean isCompleted = false;
    /**
     * URL last passed to loadUrl; the page error callbacks act only when the failing URL equals
     * it.
     */
    private String adH5Url;
    private WebChromeClient webChromeClient;


    private ImgoAdWebView webView;
    private AdInfoExtra adData;
    private Showable adController;
    private View adIcon;
    private TextView titleView;
    private PopupHelper popupWindow;
    private View adView2;
    /**
     * Set by onPause and release, cleared by onResume. While it is set, tryFinishAd stops a video
     * creative instead of announcing its start.
     */
    protected boolean isPaused = false;

    /**
     * Receives click, close and finish events and is assigned on every render. The click handlers
     * built in buildView read this field, so they follow the latest render.
     */
    public BaseAdView.AdViewListener adListener2;

    /**
     * Background colour animation on openDetailView; restartFlash and resetBackground cancel it
     * before it is replaced or the colour is reset.
     */
    ValueAnimator animator;
    /**
     * Passed as the corner value to ViewUtils.setRoundCorner for the H5 video layout; it starts at
     * 0.
     */
    protected int sideMargin;
    private ImageView voiceButton;
    protected android.widget.TextView openDetailView;
    /**
     * Must be set through setAdSdkConfig before the H5 video view is built. Without it,
     * startAdPlayer creates no adPlayer, and no page callbacks reach this class.
     */
    private AdViewConfig sdkConfig;

    public BannerRender(Context context) {
        super(context);
    }

    /**
     * Only the first ad of the list is built; render calls this after isValidAd accepts the list.
     */
    @Override
    protected View createAdView(List<AdInfoExtra> ads, Context context) {
        return buildView(ads.get(0), context);
    }

    @Override
    protected ImageView getImageView() {
        return imageView;
    }

    /**
     * Called by render and loadLocalFile so the view is in the container before its content loads.
     */
    @Override
    protected void reattachView() {
        ViewUtils.addViewSafely(container, adView);
    }


    /**
     * Stores the container and first ad, attaches tap handling and starts loading for adStyle.
     * Styles 1, 0 and 4 load images with a size check, and the other image styles load without
     * one. Both H5 styles report success as soon as loading has been issued.
     */
    @Override
    public void render(final ViewGroup container, final List<AdInfoExtra> ads, final AdLoadListener loadListener, final BaseAdView.AdViewListener listener) {
        if (!isValidAd(ads)) {
            return;
        }
        this.container = container;
        adData = ads.get(0);
        this.adListener2 = listener;
        // adView is built only once; a later render reuses it together with the adStyle recorded
        // when it was built.
        if (adView == null) {
            adView = createAdView(ads, container.getContext());
            if (adView == null) {
                return;
            }
        }
        // ContainerLayout views report tap coordinates with the container size; plain views report
        // clicks with null bounds.
        if (adView instanceof ContainerLayout) {
            // Tap handling is left off when the first selected index is used with style 0 or 3.
            if(!(adData.selectedIndex == 1 && (adStyle == 0 || adStyle == 3))){
                ((ContainerLayout) adView).setTapclickListener(new ContainerLayout.ContainerTapListener() {
                    @Override
                    public void onTap(View view, float downX, float downY, float upX, float upY) {
                        if (listener != null) {
                            listener.onClick(adData, new ViewBounds(downX, downY, upX, upY, BannerRender.this.container.getWidth(), BannerRender.this.container.getHeight()));
                        }
                    }
                });
            }
        } else {
            if(!(adData.selectedIndex == 1 && (adStyle == 0 || adStyle == 3))){
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(adData, null);
                        }
                    }
                });
            }
        }
        if (listener != null) {
            adListener2 = listener;
        }
        // Nothing is loaded when no style was recognised.
        if (adView == null || adStyle == -1) {
            return;
        }
        // The inline HTML style reports load success right after loadDataWithBaseURL is issued,
        // without waiting for the page to finish.
        if (adStyle == TYPE_H5) {
            setupH5Web(adData, listener);
            if (loadListener != null) {
                loadListener.onLoadSuccess(adData.getFirstResource().getUrl(), adData);
            }
        } else if (adStyle == TYPE_H5_VIDEO) {
            // Attach first, then load the page and draw the thumbnail. The thumbnail stays shown
            // until onPageReady hides it for image creatives, or tryFinishAd hides it for video.
            reattachView();
            loadH5Page(adData);
            loadThumbnail();
            if (loadListener != null) {
                loadListener.onLoadSuccess(adData.getFirstResource().getUrl(), adData);
            }
        } else if (adStyle == TYPE_IMAGE || adStyle == TYPE_IMAGE_LEFT_TEXT || adStyle == TYPE_IMAGE_TOP) {
            // Passing true turns on the size check, for the same three styles that isValidSize
            // tests.
            loadImage(getImageView(), adData, loadListener, true);
        } else {
            loadImage(getImageView(), adData, loadListener, false);
        }

    }

    /**
     * Cancels a running animation and posts message 1. The handler turns that message into onStop2
     * one second later; resetBackground removes it if it is still pending.
     */
    public void restartFlash() {
        if (animator != null) {
            animator.cancel();
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Main-thread handler. Any message it receives starts the highlight animation; restartFlash
     * posts message 1 and resetBackground removes it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            onStop2();
        }
    };


    /**
     * Animates openDetailView's background through five shades of one colour with rising alpha
     * over 1000 ms. ArgbEvaluator is needed because ofInt alone would interpolate the packed
     * colour ints as plain numbers. Nothing happens without openDetailView, which only style 14
     * assigns.
     */
    private void onStop2() {
        if (openDetailView != null) {
            if (openDetailView != null) {
                openDetailView.setBackgroundColor(Color.parseColor("#10FF4500"));
            }
            int colorFrom = Color.parseColor("#10FF4500");
            int colorTo = Color.parseColor("#80FF4500");
            int colorTo2 = Color.parseColor("#CCFF4500");
            int colorTo3 = Color.parseColor("#E6FF4500");
            int colorTo4 = Color.parseColor("#FFFF4500");
            animator = ObjectAnimator.ofInt(openDetailView, "backgroundColor", colorFrom, colorTo, colorTo2, colorTo3, colorTo4);
            animator.setDuration(1000);
            animator.setEvaluator(new ArgbEvaluator());
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }

    }


    /**
     * Returns false for a missing ad or resource. Only styles 1, 0 and 4 are checked against width
     * and height through isSizeMatch; every other style passes.
     */
    public boolean isValidSize(AdInfoExtra info, int width, int height) {
        if (info == null || info.getFirstResource() == null) {
            return false;
        }

        int styleCode = getStyleCode(info);
        if (styleCode == TYPE_IMAGE || styleCode == TYPE_IMAGE_LEFT_TEXT || styleCode == TYPE_IMAGE_TOP) {
            return isSizeMatch(info, width, height);
        }
        return true;
    }

    /**
     * Shows in imageView the first config item tagged thumbnail_pic (the tag is read from
     * getImpressionUrl) that has a non-empty URL. It does nothing without imageView, ad, config or
     * items, or when no item matches.
     */
    public void loadThumbnail() {
        if (imageView == null || adData == null || adData.getConfig() == null || adData.getConfig().getItems() == null) {
            return;
        }
        List<AdTrackInfo> picInfoList = adData.getConfig().getItems();
        for (int i = 0, count = picInfoList.size(); i < count; i++) {
            AdTrackInfo picInfo = picInfoList.get(i);
            if ("thumbnail_pic".equals(picInfo.getImpressionUrl()) && !TextUtils.isEmpty(picInfo.getUrl())) {
                String url = picInfo.getUrl();
                ImageUtil.loadUri(imageView, Uri.parse(url), ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS).build(), null);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        SourceKitLogger.d("BannerRender", "11111resume mIsPlaying" + isPlaying + "  webStatus = " + webStatus);
        // Only states below 5 advance. 2 (page finished) becomes 5; anything else, including 1 for
        // a page still loading, becomes 3 so that onPageFinished completes it.
        if (webStatus < 5) {
            if (webStatus == 2) {
                webStatus = 5;
            } else {
                webStatus = 3;
            }
        }
        // For the H5 video style nothing starts until both page finish and resume have happened.
        // Image creatives reach onDetach2 even while marked playing, though onDetach2 only acts
        // when isPlaying is false.
        if (isH5Ad(adData)) {
            if (webStatus >= 5) {
                SourceKitLogger.d("BannerRender", "22222resume mIsPlaying" + isPlaying);
                if (!isPlaying || isImageCreative()) {
                    SourceKitLogger.d("BannerRender", "33333resume mIsPlaying" + isPlaying);
                    onDetach2();
                }
            }
        } else {
            // isPlaying is only set on H5 paths, so for other styles every resume takes this
            // branch. onDetach2 then ends the ad through onAdFinished unless the style is 14, 7, 9
            // or 16.
            if (!isPlaying) {
                SourceKitLogger.d("BannerRender", "44444resume mIsPlaying" + isPlaying);
                onDetach2();
            }
        }
        // The button highlight restarts one second after every resume.
        restartFlash();
    }


    /**
     * For the H5 video style, sends playStart without report parameters when the web view is idle.
     * For other styles, fires onAdFinished unless isSpecialType holds. Any exception is printed
     * and swallowed.
     */
    private void onDetach2() {
        try {
            if (container == null) {
                SourceKitLogger.d("BannerRender", "mViewContainer = is null");
                return;
            }
            if (isH5Ad(adData)) {
                SourceKitLogger.d("BannerRender", "webView" + webView + "mIsPlaying = " + isPlaying);
                if (webView != null && !isPlaying) {
                    // Image creatives stay not playing, so later resumes or visibility changes can
                    // send playStart again.
                    isPlaying = !(isImageCreative());
                    ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
                    ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
                    webView.callHandler("playStart", null, null);
                }
            } else {
                if(!isSpecialType(adData) && adListener2 != null){
                    adListener2.onAdFinished();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image creatives report finish first; then the resume path runs, so onResume's state
     * transitions also apply on stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isImageCreative() && adListener2 != null) {
            adListener2.onAdFinished();
        }
        onResume();
    }

    /**
     * A playing video creative is stopped through onBuffering. isPlaying ends false in every case,
     * so the next resume may restart playback.
     */
    @Override
    public void onPause() {
        isPaused = true;
        if (isPlaying) {
            if (isVideoCreaive()) {
                onBuffering();
            }
            SourceKitLogger.d("BannerRender", "###########222222 pause" + isPlaying);
        }
        isPlaying = false;
        SourceKitLogger.d("BannerRender", "##########11111 pause" + isPlaying);
    }

    // prefers a cached local copy of the page, otherwise the online zip url
    private void loadH5Page(AdInfo info) {
        // Nothing happens without a web view. The cache is looked up through AdCacheManager with
        // the resource URL as key; when no cached file exists, the zip_online item's URL is used.
        if (webView != null) {
            isLocalFile = false;
            String url = "";
            if (info != null && info.getFirstResource() != null) {
                url = info.getFirstResource().getUrl();
            }
            webView.setBackgroundColor(0);
            if (!TextUtils.isEmpty(url)) {
                String localPath = AdCacheManager.getInstance().getCachePath(url);
                if (FileUtil.exists(localPath)) {
                    adH5Url = "file://" + localPath;
                    isLocalFile = true;
                } else if (info != null && info.getConfig() != null && info.getConfig().getItems() != null) {
                    adH5Url = getZipOnlineUrl(info);
                }
            } else if (info != null && info.getConfig() != null && info.getConfig().getItems() != null) {
                adH5Url = getZipOnlineUrl(info);
            }
            // When neither source yields a URL, error 301010 is reported only if a thumbnail URL
            // exists; otherwise the load is dropped without a report.
            if (TextUtils.isEmpty(adH5Url)) {
                if (!TextUtils.isEmpty(getThumbnailUrl())) {
                    reportErrors(info, String.valueOf(301010), url, "");
                }
            } else {
                // Cleared so that the onReload triggered by onPageFinished sends playStart for
                // this load.
                isPlaying = false;
                webView.loadUrl(adH5Url);
                SourceKitLogger.d("BannerRender", "mAdH5Url = " + adH5Url);
            }
        }
    }

    /**
     * Same tag search as loadThumbnail, but returns the URL. Returns null when imageView, ad,
     * config or items are missing, or when no item matches.
     */
    public String getThumbnailUrl() {
        String url = null;
        if (imageView != null && adData != null && adData.getConfig() != null && adData.getConfig().getItems() != null) {
            List<AdTrackInfo> picInfoList = adData.getConfig().getItems();
            for (int i = 0, count = picInfoList.size(); i < count; i++) {
                AdTrackInfo picInfo = picInfoList.get(i);
                if ("thumbnail_pic".equals(picInfo.getImpressionUrl()) && !TextUtils.isEmpty(picInfo.getUrl())) {
                    return picInfo.getUrl();
                }
            }
            return url;
        }
        return url;
    }

    /**
     * Returns the online URL of the first item tagged zip_online, or null. It dereferences config
     * and items directly, so callers check them first.
     */
    private String getZipOnlineUrl(AdInfo info) {
        List<AdTrackInfo> trackInfos = info.getConfig().getItems();
        String url = null;
        for (int i = 0, count = trackInfos.size(); i < count; i++) {
            AdTrackInfo trackInfo = trackInfos.get(i);
            if ("zip_online".equals(trackInfo.getImpressionUrl())) {
                url = trackInfo.getOnlineUrl();
                break;
            }
        }
        return url;
    }

    /**
     * True only for resources whose style string is exactly "12", the H5 video style.
     */
    private boolean isH5Ad(AdInfo adData) {
        return adData != null
                && adData.getFirstResource() != null
                && "12".equals(adData.getFirstResource().getStyle());
    }

    /**
     * Styles 14, 7, 9 and 16; onDetach2 does not fire onAdFinished for these.
     */
    private boolean isSpecialType(AdInfo adInfo) {
        return adInfo != null
                && adInfo.getFirstResource() != null
                && ("14".equals(adInfo.getFirstResource().getStyle())
                || "7".equals(adInfo.getFirstResource().getStyle())
                || "9".equals(adInfo.getFirstResource().getStyle())
                || "16".equals(adInfo.getFirstResource().getStyle()));
    }

    /**
     * H5 video ads get page callbacks and the interaction renderer; for other ads the web view is
     * only made visible.
     */
    private void setupWebView(AdInfo info) {

        if (isH5Ad(info)) {
            setupWebViewCallback(info);
            startAdPlayer(info);
        } else {
            ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
        }

    }


    /**
     * Page callbacks that drive webStatus and error reports. Both error callbacks ignore
     * sub-resources and act only for adH5Url. They show the thumbnail and report 301005 with the
     * resource URL for a cached file, or 301006 with the online URL.
     */
    private void setupWebViewCallback(final AdInfo info) {
        webView.setWebViewLifeCycleCallback(new WebViewLifeCycleCallback() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(adH5Url)) {
                    ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
                    SourceKitLogger.d("BannerRender", "onReceivedError" + webView.getHeight() + "" + webView.getWidth());
                    if (info != null && info.getFirstResource() != null) {
                        if (isLocalFile) {
                            reportErrors(info, String.valueOf(301005), info.getFirstResource().getUrl(), "");
                        } else {
                            reportErrors(info, String.valueOf(301006), adH5Url, "");
                        }
                    }


                }
                SourceKitLogger.d("adh5", errorCode + " ; " + failingUrl);
            }

            @Override
            public void onShouldInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // WebResourceRequest.getUrl needs API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request != null && request.getUrl() != null && request.getUrl().toString().equals(adH5Url)) {
                        ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
                        SourceKitLogger.d("BannerRender", "onReceivedHttpError" + webView.getHeight() + "" + webView.getWidth());
                        if (info != null && info.getFirstResource() != null) {
                            if (isLocalFile) {
                                reportErrors(info, String.valueOf(301005), info.getFirstResource().getUrl(), "");
                            } else {
                                reportErrors(info, String.valueOf(301006), adH5Url, "");
                            }
                        }
                        SourceKitLogger.d("adh5", errorResponse.getStatusCode() + " ; " + request.getUrl());
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finishing after a resume completes the handshake (3 to 5); otherwise the page
                // waits in state 2 for onResume.
                if (webStatus == 3) {
                    webStatus = 5;
                } else {
                    webStatus = 2;
                }

                // Image creatives are forced back to not playing, so onReload sends playStart
                // after every page finish.
                if (isImageCreative()) {
                    isPlaying = false;
                }
                onReload();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                SourceKitLogger.d("BannerRender", "onPageStarted url " + webView.getHeight() + " " + webView.getWidth());

                // Any new load restarts the handshake, even after state 5.
                webStatus = 1;
            }

        });
    }


    /**
     * Sizes the h5 container, attaches adView, then passes the resource URL string to
     * loadDataWithBaseURL as the HTML document itself, with a null base.
     */
    private void setupH5Web(final AdInfoExtra info, final BaseAdView.AdViewListener listener) {
        ViewGroup h5adcontainer = adView.findViewById(R.id.h5vxxiew);
        // Width comes from the layout's fixed width or getMinDimension. Height follows the
        // resource aspect ratio, or 738:206 when the resource has no size. Example: width 1080
        // with a 640x100 resource gives 1080*100/640 = 168 in integer arithmetic; without a size,
        // 1080*206/738 = 301.
        int width = h5adcontainer.getLayoutParams().width > 0 ? h5adcontainer.getLayoutParams().width : getMinDimension();
        int height = (int) (width * 206.0F / 738.0F);
        if (info.getFirstResource().getHeight() > 0 && info.getFirstResource().getWidth() > 0) {
            int height2 = width * info.getFirstResource().getHeight() / info.getFirstResource().getWidth();
            h5adcontainer.getLayoutParams().height = height2;
        } else {
            h5adcontainer.getLayoutParams().height = height;
        }
        ViewUtils.addViewSafely(container, adView);


        // Clients are created once and reused on later renders, keeping the listener and ad
        // captured by the first call.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (info != null && info.getFirstResource() != null && info.getFirstResource().getExtension() != null) {
                        if (listener != null) {
                            listener.onClick(info, null);
                        }
                    }
                    // Every navigation is cancelled; a link becomes a click event only when the
                    // resource has an extension.
                    return true;
                }
            };
        }

        if (webChromeClient == null) {
            webChromeClient = new WebChromeClient() {
                // A page that opens a new window gets a detached WebView with the same click-only
                // client, returned through the transport message. Popups therefore also become
                // click events instead of loading.
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    WebView newWebView = new WebView(context);
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (info != null && info.getFirstResource() != null && info.getFirstResource().getExtension() != null) {
                                if (listener != null) {
                                    listener.onClick(info, null);
                                }
                            }
                            return true;
                        }
                    });
                    WebView.WebViewTransport widgetName = (WebView.WebViewTransport) resultMsg.obj;
                    widgetName.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            };
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadDataWithBaseURL(null, info.getFirstResource().getUrl(), "text/html", "utf-8", null);
    }

    /**
     * Checks image dimensions before display; with inJustDecodeBounds, only outWidth and outHeight
     * are filled and no bitmap is allocated. A mismatch reports 301004 and leaves the view
     * detached. Otherwise the view is attached and the file is shown, reporting success or 301005.
     */
    @Override
    protected void loadLocalFile(final AdInfoExtra info, ImageView imageView, File file, final AdLoadListener listener, boolean checkSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

        SourceKitLogger.d("BannerRender", "loadLocalFile file width" + opts.outWidth + "height=" + opts.outHeight);
        if (checkSize && !isSizeMatch(info, opts.outWidth, opts.outHeight)) {
            if (listener != null) {
                listener.onLoadError(info.getFirstResource().getUrl(), info, 301004);
            }
            return;
        }
        reattachView();

        // Styles 2 and 3 skip the image memory cache; apart from that, both branches share the
        // same callbacks.
        if (adStyle == TYPE_IMAGE_LEFT || adStyle == TYPE_IMAGE_LEFT_2) {
            ImageUtil.loadFile(imageView, file, ImageOptions.toBuilder(info.getFirstResource().getUrl(), ImageOptions.DEFAULT_OPTIONS).setSkipMemoryCache(true).build(), new LoadCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onLoadSuccess(info.getFirstResource().getUrl(),info);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onLoadError(info.getFirstResource().getUrl(), info, 301005);
                    }
                }
            });
        } else {
            ImageUtil.loadFile(imageView, file, ImageOptions.toBuilder(info.getFirstResource().getUrl(), ImageOptions.DEFAULT_OPTIONS).build(), new LoadCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onLoadSuccess(info.getFirstResource().getUrl(),info);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onLoadError(info.getFirstResource().getUrl(), info, 301005);
                    }
                }
            });
        }


    }


    /**
     * Also marks the renderer paused, so tryFinishAd stops a video rather than starting it. It
     * hides and drops adController if one was set.
     */
    @Override
    public void release() {
        super.release();
        isPaused = true;
        if (adController != null) {
            adController.show(false);
            adController = null;
        }
    }

    /**
     * Sizes a view from ad fields: getSkipDelay holds the width in dp and getEndDelay the height
     * in dp. For width, -5 and -1 mean full width; for height, -5 and -2 mean height from the
     * aspect ratio. A view without params gets MATCH_PARENT params first.
     */
    private void applyLayoutParams(AdInfo adData, int styleCode, View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        switch (styleCode) {
            case TYPE_H5:
            case TYPE_IMAGE_LEFT_TEXT:
            case TYPE_IMAGE:
            case TYPE_IMAGE_LEFT:
            case TYPE_IMAGE_LEFT_2:
            case TYPE_IMAGE_TOP:
            case TYPE_IMAGE_FULL:
            case TYPE_NATIVE_14: {
                int widthDp = adData.getSkipDelay();
                int widthPX = 0;
                // Full width keeps MATCH_PARENT in the params but uses getMinDimension for the
                // height math below.
                if (widthDp == -5 || widthDp == -1) {
                    widthPX = getMinDimension();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    widthPX = DensityUtils.dp2px(context, widthDp);
                    lp.width = widthPX;
                }

                int heightDp = adData.getEndDelay();
                if (heightDp == -5 || heightDp == -2) {
                    // keep the aspect ratio of the resource, or a 738:206 default
                    int height = (int) (widthPX * 206.0F / 738.0F);
                    if (adData.getFirstResource().getHeight() > 0 && adData.getFirstResource().getWidth() > 0) {
                        int height2 = (int) (widthPX * 1f * adData.getFirstResource().getHeight() / adData.getFirstResource().getWidth());
                        lp.height = height2;
                    } else {
                        lp.height = height;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {

                    // An explicit height is converted from dp and always widens the view to
                    // MATCH_PARENT, replacing any explicit width.
                    lp.height = DensityUtils.dp2px(context, heightDp);
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // Styles 2 and 3 get a square image container 10 dp shorter than the banner. Style
                // 5 uses that height with a width 1.8 times it, and style 14 takes the whole
                // screen size. For styles 2, 3 and 5, buildView must have found imageContainer
                // already.
                if (TYPE_IMAGE_LEFT_2 == styleCode || TYPE_IMAGE_LEFT == styleCode) {
                    imageContainer.getLayoutParams().height = lp.height - DensityUtils.dp2px(context, 10.0F);
                    imageContainer.getLayoutParams().width = lp.height - DensityUtils.dp2px(context, 10.0F);
                } else if (TYPE_IMAGE_FULL == styleCode) {
                    imageContainer.getLayoutParams().height = lp.height - DensityUtils.dp2px(context, 10.0F);
                    imageContainer.getLayoutParams().width = (int) (imageContainer.getLayoutParams().height * 1.8F);
                } else if (TYPE_NATIVE_14 == styleCode) {
                    Point screen = AppUtil.getScreenSize(context);
                    lp.width = screen.x;
                    lp.height = screen.y;
                }
                break;
            }
            // 16:9 height from the smaller screen dimension; for example 1080 gives 1080*9/16 =
            // 607. The width is left unchanged.
            case TYPE_H5_VIDEO:
                lp.height = (int) (getMinDimension() * 9 / 16f);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the style 5 layout: the logo opens the feedback popup, the landing URL field becomes
     * the visible title, and buttons and sizing are applied. imageContainer is assigned before
     * applyLayoutParams needs it.
     */
    private ViewGroup inflateLargeIconView(LayoutInflater systemService, final AdInfo info) {

        final LinearLayout logo;
        ViewGroup rootView = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_image_large_icon, null);

        imageView = (ImageView) rootView.findViewById(R.id.style_image_ivImage);
        imageContainer = (ViewGroup) rootView.findViewById(R.id.imagecontainer);

        logo = (LinearLayout) rootView.findViewById(R.id.ll_logo);
        ViewUtils.setVisibilitySafely(logo, View.VISIBLE);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(logo);
            }
        });
        TextView titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        if (null != info.getLandingUrl() && !TextUtils.isEmpty(info.getLandingUrl())) {
            titleView.setText(info.getLandingUrl());
            ViewUtils.setVisibilitySafely(titleView, View.VISIBLE);
        }
        bindButtons(info, rootView);
        applyLayoutParams(info, TYPE_IMAGE_FULL, rootView);
        return rootView;
    }

    // maps the resource's mime type and style string to a layout style code
    private static int getStyleCode(AdInfo adData) {
        // Returns -1 when there is no resource or its URL is empty; buildView then builds nothing.
        int styleCode = -1;

        if (adData == null || adData.getFirstResource() == null
                || adData.getFirstResource().getUrl() == null
                || TextUtils.isEmpty(adData.getFirstResource().getUrl())
        ) {
            return styleCode;
        }
        String type = adData.getFirstResource().getMimeType();
        if (type != null && "text/html".endsWith(type)) {
            styleCode = TYPE_H5;
        } else {
            // An ad without a landing URL falls back to the plain image style 1 unless its style
            // is 12. Example: style "7" with a landing URL also maps to 1 through the final else,
            // while an empty style string gives -1.
            if ((adData.getLandingUrl() == null || TextUtils.isEmpty(adData.getLandingUrl()))
                    && !"12".equalsIgnoreCase(adData.getFirstResource().getStyle())) {
                styleCode = 1;
            } else {
                String styleCodeStr = adData.getFirstResource().getStyle();
                if (styleCodeStr == null || TextUtils.isEmpty(styleCodeStr)) {
                    styleCode = -1;
                } else {
                    if ("0".equals(styleCodeStr)) {
                        styleCode = 0;
                    } else if ("1".equals(styleCodeStr)) {
                        styleCode = 1;
                    } else if ("2".equals(styleCodeStr)) {
                        styleCode = 2;
                    } else if ("3".equals(styleCodeStr)) {
                        styleCode = 3;
                    } else if ("4".equals(styleCodeStr)) {
                        styleCode = 4;
                    } else if ("5".equals(styleCodeStr)) {
                        styleCode = 5;
                    } else if ("12".equals(styleCodeStr)) {
                        styleCode = 12;
                    } else if ("14".equals(styleCodeStr)) {
                        styleCode = 14;
                    } else {
                        styleCode = 1;
                    }
                }
            }
        }
        return styleCode;
    }

    /**
     * Inflates the layout for the ad's style and keeps its views in fields used by later steps. It
     * records adStyle as a side effect that render depends on, and returns null when the style is
     * -1.
     */
    protected View buildView(AdInfo adData, Context context) {
        int styleCode = getStyleCode(adData);
        adStyle = styleCode;
        LayoutInflater systemService = LayoutInflater.from(context);
        ViewGroup adViewGroup = null;
        switch (styleCode) {
            case TYPE_H5:
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_h5, null);
                webView = adViewGroup.findViewById(R.id.webViewH5);
                applyLayoutParams(adData, styleCode, adViewGroup);
                break;
            case TYPE_IMAGE_LEFT_TEXT:
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_0, null);
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_imagetext_ivImage);
                bindContainerLayout(adData, (ContainerLayout) adViewGroup);

                adView2 = imageView;

                applyLayoutParams(adData, styleCode, adView2);


                // Style 0 button: full progress with the button text when the target is installed,
                // empty progress otherwise, and hidden when there is no text. These are the same
                // rules as bindProgress.
                downloadProgress = (CommonDownloadProgress) adViewGroup.findViewById(R.id.buttonDetail);
                if (adData.getFirstResource() != null && adData.getFirstResource().getExtension() != null) {
                    VideoClicks clickInfo = adData.getFirstResource().getExtension();
                    CharSequence buttonText = adData.getFirstResource().getExtension().getButtonText(AdContextHolder.getContext());
                    if (!TextUtils.isEmpty(buttonText)) {
                        if (clickInfo.isDownloadable(AdContextHolder.getContext())) {
                            if (clickInfo.isInstalled(AdContextHolder.getContext())) {
                                downloadProgress.updateProgress(100.0F, buttonText);
                            } else {
                                downloadProgress.updateProgress(0.0F, buttonText);
                            }
                        } else {
                            downloadProgress.updateProgress(0.0F, buttonText);
                        }
                    } else {
                        downloadProgress.setVisibility(View.GONE);
                    }
                }

                break;

            // Style 1 shows the image only, with a logo that opens the feedback popup.
            case TYPE_IMAGE: {
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_1, null);
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_image_ivImage);
                adView2 = imageView;
                final LinearLayout logo = (LinearLayout) adViewGroup.findViewById(R.id.ll_logo);
                ViewUtils.setVisibilitySafely(logo, View.VISIBLE);
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(logo);
                    }
                });
                applyLayoutParams(adData, styleCode, adView2);
                break;
            }
            // Styles 2 and 3 fill the landing URL, ad tag and campaign id text fields, each only
            // when non-empty; style 3 also binds buttons.
            case TYPE_IMAGE_LEFT: {

                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_imagetexthorizotal_sample, null);
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_imagetexthorizotal_ivImage);
                titleView = (TextView) adViewGroup.findViewById(R.id.tvTitle1);
                if (null != adData.getLandingUrl() && !TextUtils.isEmpty(adData.getLandingUrl())) {
                    titleView.setText(adData.getLandingUrl());
                    ViewUtils.setVisibilitySafely(titleView, View.VISIBLE);
                }
                TextView tvTitle2 = (TextView) adViewGroup.findViewById(R.id.tvTitle2);
                if (null != adData.getAdTag() && !TextUtils.isEmpty(adData.getAdTag())) {
                    tvTitle2.setText(adData.getAdTag());
                    ViewUtils.setVisibilitySafely(tvTitle2, View.VISIBLE);
                }
                TextView adOrignView = (TextView) adViewGroup.findViewById(R.id.adOrigin);
                if (null != adData.getCampaignId() && !TextUtils.isEmpty(adData.getCampaignId())) {
                    adOrignView.setText(adData.getCampaignId());
                    ViewUtils.setVisibilitySafely(adOrignView, View.VISIBLE);
                }
                imageContainer = (ViewGroup) adViewGroup.findViewById(R.id.imagecontainer);
                adIcon = adViewGroup.findViewById(R.id.tvAdIcon);

                applyLayoutParams(adData, styleCode, adViewGroup);
                setLogVisibility(adData, adViewGroup, R.id.mgadlog);
                break;
            }
            case TYPE_IMAGE_LEFT_2:
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_imagetexthorizotal, null);
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_imagetexthorizotal_ivImage);
                titleView = (TextView) adViewGroup.findViewById(R.id.tvTitle1);
                if (null != adData.getLandingUrl() && !TextUtils.isEmpty(adData.getLandingUrl())) {
                    titleView.setText(adData.getLandingUrl());
                    ViewUtils.setVisibilitySafely(titleView, View.VISIBLE);
                }

                TextView tvTitle3 = (TextView) adViewGroup.findViewById(R.id.tvTitle2);
                if (null != adData.getAdTag() && !TextUtils.isEmpty(adData.getAdTag())) {
                    tvTitle3.setText(adData.getAdTag());
                    ViewUtils.setVisibilitySafely(tvTitle3, View.VISIBLE);
                }

                TextView adOrignViewaOrigin = (TextView) adViewGroup.findViewById(R.id.adOrigin);
                if (null != adData.getCampaignId() && !TextUtils.isEmpty(adData.getCampaignId())) {
                    adOrignViewaOrigin.setText(adData.getCampaignId());
                    ViewUtils.setVisibilitySafely(adOrignViewaOrigin, View.VISIBLE);
                }
                imageContainer = (ViewGroup) adViewGroup.findViewById(R.id.imagecontainer);
                adIcon = adViewGroup.findViewById(R.id.tvAdIcon);
                bindButtons(adData, adViewGroup);
                applyLayoutParams(adData, styleCode, adViewGroup);
                setLogVisibility(adData, adViewGroup, R.id.mgadlog);

                break;
            case TYPE_IMAGE_TOP:

                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_imagetextup, null);
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_imagetext_ivImageup);
                titleView = (TextView) adViewGroup.findViewById(R.id.tvTitleup);

                if (null != adData.getLandingUrl() && !TextUtils.isEmpty(adData.getLandingUrl())) {
                    titleView.setText(adData.getLandingUrl());
                }

                adIcon = adViewGroup.findViewById(R.id.tvAdIcon);
                // Style 4 sizes only the image, not the whole layout.
                applyLayoutParams(adData, styleCode, imageView);
                break;
            case TYPE_IMAGE_FULL:
                adViewGroup = inflateLargeIconView(systemService, adData);
                break;
            // The H5 video layout: visibility changes stop or restart playback, and taps on the
            // image, ad area and bottom bar are reported with coordinates. The image tap passes
            // its own last two values; the other two pass the container size.
            case TYPE_H5_VIDEO:
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_ad_style_h51, null);
                ((ContainerLayout) adViewGroup).setVibilityListener(new ContainerLayout.VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        containerVisible = visible;
                        BannerRender.this.onVisibilityChanged(visible);
                    }
                });
                voiceButton = (ImageView) adViewGroup.findViewById(R.id.ad_h5_video_adVoice);
                imageView = (MySimpleDraweeView) adViewGroup.findViewById(R.id.ad_h5_style_imagetext_ivImageup);
                ((MySimpleDraweeView) imageView).setTapclickListener(new MySimpleDraweeView.TapListener() {
                    @Override
                    public void onTap(View view, float downX, float downY, float upX, float upY, float downXB, float downYB) {
                        BannerRender.this.onTap(downX, downY, upX, upY, downXB, downYB);
                    }

                });

                logoView = (TextView) adViewGroup.findViewById(R.id.mgmi_ad_h5_logo);
                descView = (TextView) adViewGroup.findViewById(R.id.mgmi_ad_h5_dec);

                titleView = (TextView) adViewGroup.findViewById(R.id.ad_h5_tvTitle);
                subTitleView = (TextView) adViewGroup.findViewById(R.id.ad_h5_subTvTitle);
                adView2 = adViewGroup.findViewById(R.id.ad_h5_area);

                if (adView2 instanceof ContainerLayout) {
                    ((ContainerLayout) adView2).setTapclickListener(new ContainerLayout.ContainerTapListener() {
                        @Override
                        public void onTap(View view, float downX, float downY, float upX, float upY) {
                            BannerRender.this.onTap(downX, downY, upX, upY, container.getWidth(), container.getHeight());
                        }
                    });
                }

                webView = (ImgoAdWebView) adViewGroup.findViewById(R.id.ad_h5_webview);
                bottomBar = (ContainerLayout) adViewGroup.findViewById(R.id.ex_bottom_bar);
                bottomBar.setTapclickListener(new ContainerLayout.ContainerTapListener() {
                    @Override
                    public void onTap(View view, float downX, float downY, float upX, float upY) {
                        BannerRender.this.onTap(downX, downY, upX, upY, container.getWidth(), container.getHeight());
                    }
                });

                // Order matters: webView and imageView must be found before setupWebView, and
                // bottomBar before bindContainerLayout, which shows or hides it.
                bindProgress(adData, (ContainerLayout) adViewGroup);
                setupWebView(adData);
                bindContainerLayout(adData, (ContainerLayout) adViewGroup);
                ViewUtils.setRoundCorner(adViewGroup, sideMargin);
                applyLayoutParams(adData, styleCode, adView2);
                break;
            // Style 14: hiding the layout resets the detail button highlight, and the close icon
            // is hidden.
            case TYPE_NATIVE_14:
                adViewGroup = (ViewGroup) systemService.inflate(R.layout.mgmi_banner_style_image_14, null);
                ((ContainerLayout) adViewGroup).setVibilityListener(new ContainerLayout.VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        if (!visible) {
                            resetBackground();
                        }
                    }
                });
                imageView = (ImageView) adViewGroup.findViewById(R.id.style_image_ivImage);
                adView2 = imageView;
                adIcon = adViewGroup.findViewById(R.id.righttvAdIcon);
                adIcon.setVisibility(View.GONE);
                titleView = (TextView) adViewGroup.findViewById(R.id.tvTitle);
                openDetailView = (TextView) adViewGroup.findViewById(R.id.tvOpenAdDetail);
                View tapClick = adViewGroup.findViewById(R.id.tvAdDetail_parent);
                if (null != adData.getLandingUrl() && !TextUtils.isEmpty(adData.getLandingUrl())) {
                    titleView.setText(adData.getLandingUrl());
                    ViewUtils.setVisibilitySafely(titleView, View.VISIBLE);
                }
                TextView tvTitle4 = (TextView) adViewGroup.findViewById(R.id.tvTitle2);
                if (null != adData.getAdTag() && !TextUtils.isEmpty(adData.getAdTag())) {
                    tvTitle4.setText(adData.getAdTag());
                    ViewUtils.setVisibilitySafely(tvTitle4, View.VISIBLE);
                }
                applyLayoutParams(adData, styleCode, adView2);

                setLogVisibility(adData, adViewGroup, R.id.tv_ad_left_bottom_logo);

                bindDetailLabel(tapClick, openDetailView, adData);
                break;
            default:
                break;
        }
        // adIcon is a field that can survive from earlier builds; when it is set, tapping it
        // closes the current ad.
        if (adIcon != null) {
            adIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener2 != null) {
                        adListener2.onAdClose(BannerRender.this.adData);
                    }
                }
            });
        }
        return adViewGroup;
    }

    /**
     * Shows the detail button's parent with the button text plus a trailing space, or hides the
     * parent when there is no text. Nothing changes without the view or the click extension.
     */
    private void bindDetailLabel(View tapClick, android.widget.TextView openDetailView, AdInfo adData) {
        if (openDetailView != null
                && adData.getFirstResource() != null
                && adData.getFirstResource().getExtension() != null) {
            VideoClicks clickInfo = adData.getFirstResource().getExtension();
            CharSequence buttonText = clickInfo.getButtonText(AdContextHolder.getContext());
            if (TextUtils.isEmpty(buttonText)) {
                ViewUtils.setVisibilitySafely(tapClick, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(tapClick, View.VISIBLE);
                openDetailView.setText(buttonText + " ");
            }
        }
    }


    /**
     * Hides both buttons when there is no click-through. Otherwise, click target "1" shows only
     * the download button, and any other target shows only the detail button, which is hidden
     * again if there is no button text. The shown button's listener is replaced by one that
     * reports the adData parameter instead of the field.
     */
    private void bindButtons(final AdInfo adData, ViewGroup layout) {
        final TextView tvDownload = (TextView) layout.findViewById(R.id.buttonDownload);
        TextView tvDetail = (TextView) layout.findViewById(R.id.buttonDetail);
        if (adData == null || adData.getFirstResource() == null || adData.getFirstResource().getExtension() == null
                || adData.getFirstResource().getExtension().getClickThrough() == null) {
            if (tvDownload != null) {
                ViewUtils.setVisibilitySafely(tvDownload, View.GONE);
            }
            if (tvDetail != null) {
                ViewUtils.setVisibilitySafely(tvDetail, View.GONE);
            }
            return;
        }


        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener2 != null) {
                    adListener2.onClick(BannerRender.this.adData, null);
                }
            }
        });
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener2 != null) {
                    adListener2.onClick(BannerRender.this.adData, null);
                }
            }
        });
        if (adData.getClickTarget().equals("1")) {

            ViewUtils.setVisibilitySafely(tvDownload, View.VISIBLE);
            ViewUtils.setVisibilitySafely(tvDetail, View.GONE);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener2 != null) {
                        adListener2.onClick(adData, null);
                    }
                }
            });
            return;
        } else {

            ViewUtils.setVisibilitySafely(tvDownload, View.GONE);
            ViewUtils.setVisibilitySafely(tvDetail, View.VISIBLE);

            if (adData.getFirstResource() != null && adData.getFirstResource().getExtension() != null) {
                VideoClicks clickInfo = adData.getFirstResource().getExtension();
                CharSequence buttonText = adData.getFirstResource().getExtension().getButtonText(AdContextHolder.getContext());
                if (!TextUtils.isEmpty(buttonText)) {
                    if (clickInfo.isDownloadable(AdContextHolder.getContext())) {
                        tvDetail.setText(buttonText);
                    } else {
                        tvDetail.setText(buttonText);
                    }
                } else {
                    ViewUtils.setVisibilitySafely(tvDetail, View.GONE);
                }
            }
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener2 != null) {
                        adListener2.onClick(adData, null);
                    }

                }
            });
        }

    }

    /**
     * Shows the label only for custom layouts, and prefixes the campaign id with a string
     * resource. Reading the string needs container, which render assigns before it builds the
     * view. Errors are printed and ignored.
     */
    private void setLogVisibility(AdInfo adData, ViewGroup view, int id) {
        try {
            View setlog = view.findViewById(id);
            if (null == setlog) {
                SourceKitLogger.d("BannerRender", "setlog is null ");
                return;
            }
            if (adData.isCustomLayout()) {
                setlog.setVisibility(View.VISIBLE);
            } else {
                setlog.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(adData.getCampaignId())) {
                if (setlog instanceof TextView) {
                    ((TextView) setlog).setText(container.getContext().getString(R.string.mgmi_template_ad_count_pre) + adData.getCampaignId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same button rules as style 0, applied to the H5 video layout.
     */
    private void bindProgress(AdInfo adData, ContainerLayout adViewGroup) {
        downloadProgress = (CommonDownloadProgress) adViewGroup.findViewById(R.id.buttonDetail);
        if (adData.getFirstResource() != null && adData.getFirstResource().getExtension() != null) {
            VideoClicks clickInfo = adData.getFirstResource().getExtension();
            CharSequence buttonText = (adData.getFirstResource().getExtension().getButtonText(AdContextHolder.getContext()));
            if (!TextUtils.isEmpty(buttonText)) {
                if (clickInfo.isDownloadable(AdContextHolder.getContext())) {
                    if (clickInfo.isInstalled(AdContextHolder.getContext())) {
                        downloadProgress.updateProgress(100.0F, buttonText);
                    } else {
                        downloadProgress.updateProgress(0.0F, buttonText);
                    }
                } else {
                    downloadProgress.updateProgress(0.0F, buttonText);
                }
            } else {
                downloadProgress.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Both creative checks stay false until the page reports creative info through onCreativeInfo.
     */
    protected boolean isVideoCreaive() {
        return isH5Ad(adData) && this.creativeInfo != null && "video".equalsIgnoreCase(this.creativeInfo.creativeType);
    }


    protected boolean isImageCreative() {
        return isH5Ad(adData) && this.creativeInfo != null && "image".equalsIgnoreCase(this.creativeInfo.creativeType);
    }

    /**
     * Sets the detail button to its dark resting colour and stops both the running and the pending
     * highlight.
     */
    public void resetBackground() {

        if (openDetailView != null) {
            openDetailView.setBackgroundColor(Color.parseColor("#191A1B"));
        }

        if (animator != null) {
            animator.cancel();
        }
        handler.removeMessages(1);
    }


    /**
     * When hidden, playback stops. When visible, an image creative goes to onDetach2 once the page
     * has finished at least once (webStatus 2 or more).
     */
    public void onVisibilityChanged(boolean visibility) {
        SourceKitLogger.d("BannerRender", "visibility = " + visibility);
        if (!visibility) {
            onBuffering();
        } else {
            SourceKitLogger.d("BannerRender", "onVisibilityChanged 00 BuildConfig.SSP_CHANNEL = true");
            if (isImageCreative()
                    && webStatus >= 2) {
                SourceKitLogger.d("BannerRender", "onVisibilityChanged 00 mIsPlaying = " + isPlaying);
                onDetach2();
            }
        }
    }

    /**
     * Runs after each page finish. If the H5 page is idle, it marks hasPlayed and sends playStart
     * with the parameters from buildReportParams.
     */
    private void onReload() {
        try {
            if (container == null) {
                SourceKitLogger.d("BannerRender", "mViewContainer = is null");
                return;
            }
            if (isH5Ad(adData)) {
                SourceKitLogger.d("BannerRender", "webView" + webView + "mIsPlaying = " + isPlaying);
                if (webView != null && !isPlaying) {
                    ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
                    ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
                    // Once set, tryFinishAd waits for a second onPageReady before reporting video
                    // start.
                    hasPlayed = true;
                    webView.callHandler("playStart", buildReportParams(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks not playing and brings the thumbnail back. For the H5 video style it also stops native
     * media and sends hideAd to the page. The highlight is reset in every case.
     */
    private void onBuffering() {
        isPlaying = false;
        ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        SourceKitLogger.d("BannerRender", "stopAd ");
        if (webView != null) {
            if (isH5Ad(adData)) {
                if (adPlayer != null) {
                    adPlayer.stopMedia();
                }
                SourceKitLogger.d("BannerRender", "stopAd hideAd ");
                webView.callHandler("hideAd", null, null);
            }
        }
        resetBackground();
    }

    /**
     * Forwards a tap to the listener with its down and up points and two more values, which
     * callers fill with container or image bounds.
     */
    public void onTap(float downX, float downY, float upX, float upY, float downXB, float downYB) {
        if (adListener2 != null) {
            adListener2.onClick(adData, new ViewBounds(downX, downY, upX, upY, downXB, downYB));
        }
    }


    public void setAdSdkConfig(AdViewConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Creates the bridge only when sdkConfig is set, then hands it the ad. In every case the
     * thumbnail and web view are shown and the voice button hidden.
     */
    private void startAdPlayer(final AdInfo data) {
        if (sdkConfig != null) {
            adPlayer = new LayoutAdapter(webView, new InteractRenderer.InteractListener<AdInfo>() {

                @Override
                public void onPageReady() {
                    SourceKitLogger.d("BannerRender", "111onAdStart");
                    // The first ready call is not treated as playing; from the second call on,
                    // isPlaying is set. Example with hasPlayed true: call one sees playCount 0, so
                    // tryFinishAd does nothing, and playCount becomes 1. Call two marks playing,
                    // and tryFinishAd hides the image and reports video start.
                    if (playCount > 0) {
                        isPlaying = true;
                    }
                    if (isImageCreative()) {
                        ViewUtils.setVisibilitySafely(imageView, View.GONE);
                    }
                    ViewUtils.setVisibilitySafely(webView, View.VISIBLE);

                    // tryFinishAd runs before the increment, so it sees only the count of earlier
                    // ready calls.
                    tryFinishAd();
                    playCount++;
                }

                @Override
                public void onPlayEnd() {

                    SourceKitLogger.d("BannerRender", "onAdFinished");
                    // Video creatives finish the ad; other creatives loop by sending playStart
                    // again.
                    if(isVideoCreaive()){
                        if (adListener2 != null) {
                            adListener2.onAdFinished();
                        }
                    }else {
                        if (webView != null) {
                            webView.callHandler("playStart", null, null);
                        }
                    }
                }

                // Stores the creative type read by isImageCreative and isVideoCreaive.
                @Override
                public void onCreativeInfo(ADCreativeInfo creative) {
                    creativeInfo = creative;
                }

                @Override
                public void onWebClick(AdInfo adInfo, ViewBounds bound) {
                    if (adListener2 != null) {
                        if (adInfo != null)
                            adListener2.onClick(adInfo, bound);
                    }
                }

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void onTouchPosition(ViewBounds bound) {
                    if (adListener2 != null) {
                        // Offsets are the web view size, or -999 when there is no web view; the
                        // touch is then reported as a click on the current ad.
                        int offsetX = -999;
                        int OffsetY = -999;
                        if (webView != null) {
                            offsetX = webView.getWidth();
                            OffsetY = webView.getHeight();
                        }
                        bound.setOffsetX(offsetX);
                        bound.setOffsetY(OffsetY);
                        if (adListener2 != null) {
                            adListener2.onClick(adData, bound);
                        }
                    }
                }

                @Override
                public ViewGroup getMediaContainer(int index) {
                    return null;
                }


                @Override
                public void onPlayError() {
                    isPlaying = false;
                    ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
                    SourceKitLogger.d("BannerRender", "onPlayError");
                }

                // 2 for a page loaded from cache, 1 for the online URL.
                @Override
                public int getClickType() {
                    return isLocalFile ? 2 : 1;
                }

                // Both size getters expose adWidth and adHeight in dp, as computed by layoutMedia.
                @Override
                public String getSizeInfo() {
                    SourceKitLogger.d("BannerRender", "getAdUiSize" + adWidth + "::" + adHeight);
                    return new AdSize(adWidth, adHeight).toString();
                }

                @Override
                public AdSize getAdSize() {
                    SourceKitLogger.d("BannerRender", "getAdSizeObj" + adWidth + "::" + adHeight);
                    return new AdSize(adWidth, adHeight);
                }

                @Override
                public void onMuteChange(String config) {
                    SourceKitLogger.d("BannerRender", "onMuteChanged" + adWidth + "::" + adHeight);
                }

                @Override
                public void onNativeEventDisabled(String config) {
                    SourceKitLogger.d("BannerRender", "onDisableNativeEvent" + adWidth + "::" + adHeight);
                }

                @Override
                public void onShowVoiceButton(String config) {
                    SourceKitLogger.d("BannerRender", "onShowNativeVoiceButton" + adWidth + "::" + adHeight);
                }

                @Override
                public void onUserPlayEnd(String config) {
                    SourceKitLogger.d("BannerRender", "onTriggerNativeAction" + adWidth + "::" + adHeight);
                }

                @Override
                public boolean isFullScreen() {
                    boolean isFullScreen = false;
                    SourceKitLogger.d("BannerRender", "isFullScreen" + adWidth + "::" + adHeight);
                    return isFullScreen;
                }

                @Override
                public String getConfig(String key) {
                    SourceKitLogger.d("BannerRender", "getData" + adWidth + "::" + adHeight);
                    if (adData != null) {
                        return adData.getCloseText();
                    }
                    return null;
                }

                @Override
                public void onInteractionChange(String state) {
                    SourceKitLogger.d("BannerRender", "onInteraction" + adWidth + "::" + adHeight);
                }
            });

            adPlayer.setAdModel(data);
        }
        ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
        ViewUtils.setVisibilitySafely(voiceButton, View.GONE);
    }


    /**
     * Set by onReload and cleared by onClose.
     */
    private boolean hasPlayed;
    /**
     * Number of onPageReady calls since the last onClose.
     */
    private int playCount;

    /**
     * Reports AD_COVER_FINISH to the render callback when the bridge reports the media hidden; any
     * error from the callback is ignored.
     */
    private void onComplete() {
        if (renderCallback != null) {
            try {
                AdPlayerHost.AdEvent event = AdPlayerHost.AdEvent.AD_COVER_FINISH;
                renderCallback.onAdListener(event, (com.teltenix.ads.api.AdInfo) null);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Acts only for video creatives. When paused, playback stops. Otherwise the thumbnail is
     * hidden and onAdVideoStart fires: at once when hasPlayed is false, or, once hasPlayed is
     * true, only when playCount is at least 1.
     */
    protected void tryFinishAd() {
        if (isVideoCreaive()) {
            if (isPaused) {
                onBuffering();
            } else if (hasPlayed) {
                if (playCount >= 1) {
                    ViewUtils.setVisibilitySafely(imageView, View.GONE);
                    if(adListener2!=null){
                        adListener2.onAdVideoStart();
                    }
                }
            } else {
                ViewUtils.setVisibilitySafely(imageView, View.GONE);
                if(adListener2!=null){
                    adListener2.onAdVideoStart();
                }
            }
        }
    }


    /**
     * Fixed JSON parameters sent with playStart from onReload; returns an empty string if building
     * fails.
     */
    public String buildReportParams() {
        try {
            JSONObject repModel = new JSONObject();
            repModel.put("iplay", 18);
            repModel.put("sdkVer", MgmiSdk.getInstance().getVersion());
            repModel.put("preCheck", "1");
            return repModel.toString();
        } catch (Throwable e) {

        }
        return "";
    }

    /**
     * Opens the feedback popup at the anchor, sized to the container's measured width, or its
     * measured height in full screen. Choosing the popup action dismisses it, closes the ad and
     * shows a short toast.
     */
    protected void showPopup(View anchor) {
        if (container == null) {
            return;
        }
        int popupWidth = container.getMeasuredWidth();
        if (renderCallback != null && renderCallback.isFullScreen()) {
            popupWidth = container.getMeasuredHeight();
        }
        if (container != null) {
            popupWindow = new PopupHelper(container.getContext(), new PopupHelper.PopupListener() {
                @Override
                public void onAction() {
                    dismissPopup();
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    if (adListener2 != null) {
                        adListener2.onAdClose(adData);
                    }
                    if (container != null) {
                        Toast.makeText(container.getContext(), container.getContext().getString(R.string.mgmi_banner_feed_pop), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public boolean isFullScreen() {
                    if (renderCallback != null) {
                        return renderCallback.isFullScreen();
                    }
                    return false;
                }
            }, popupWidth);
            popupWindow.setFocusable(true);
            popupWindow.showAt(anchor);
            popupWindow.update();
        }
    }

    /**
     * Dismisses and forgets the popup; does nothing when none is shown.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Resets the play counters so that a later page starts again with the first-ready rule, and
     * removes any popup.
     */
    @Override
    public void onClose() {
        super.onClose();
        hasPlayed = false;
        playCount = 0;
        dismissPopup();
    }

    /**
     * Fills title and ad tag. When both are empty, only the logo shows and the bottom bar and
     * left-bottom block are hidden; otherwise the bottom bar shows instead of the logo. The logo
     * and left-bottom block both open the popup, so tvTitle, subTvTitle, ll_logo and
     * ll_left_bottom must exist in the layout.
     */
    private void bindContainerLayout(AdInfo adData, ContainerLayout adViewGroup) {
        if (adData == null || adViewGroup == null) {
            return;
        }
        titleView = adViewGroup.findViewById(R.id.tvTitle);
        TextView subTvTitle = adViewGroup.findViewById(R.id.subTvTitle);
        final LinearLayout logo = adViewGroup.findViewById(R.id.ll_logo);

        final LinearLayout leftBottom = adViewGroup.findViewById(R.id.ll_left_bottom);

        TextView adPoint = adViewGroup.findViewById(R.id.adPoint);
        if (!TextUtils.isEmpty(adData.getLandingUrl())) {
            titleView.setText(adData.getLandingUrl());
        }
        if (!TextUtils.isEmpty(adData.getAdTag())) {
            subTvTitle.setText(adData.getAdTag());
            ViewUtils.setVisibilitySafely(subTvTitle, View.VISIBLE);
            ViewUtils.setVisibilitySafely(adPoint, View.VISIBLE);
        } else {
            ViewUtils.setVisibilitySafely(subTvTitle, View.GONE);
            ViewUtils.setVisibilitySafely(adPoint, View.GONE);
        }

        if (TextUtils.isEmpty(adData.getLandingUrl()) && TextUtils.isEmpty(adData.getAdTag())) {
            ViewUtils.setVisibilitySafely(titleView, View.GONE);
            ViewUtils.setVisibilitySafely(subTvTitle, View.GONE);
            ViewUtils.setVisibilitySafely(logo, View.VISIBLE);
            ViewUtils.setVisibilitySafely(leftBottom, View.GONE);
            ViewUtils.setVisibilitySafely(bottomBar, View.GONE);
        } else {
            ViewUtils.setVisibilitySafely(logo, View.GONE);
            ViewUtils.setVisibilitySafely(bottomBar, View.VISIBLE);
        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(logo);
            }
        });
        leftBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(leftBottom);
            }
        });
    }


    /**
     * Bridge between the page and this renderer; it positions the native media container and
     * forwards hidden events to onComplete.
     */
    private class LayoutAdapter extends InteractRenderer {


        public LayoutAdapter(ImgoAdWebView webView, InteractListener listener) {
            super(webView, listener);
        }

        /**
         * Fits the media to the container. Zero media sizes fall back to the container, and an
         * unmeasured container falls back to the screen size. By default (baseOn width) the width
         * fills the container and the height keeps the ratio; otherwise the height fills it.
         * Example: 640x360 media in 1080x600 gives 1080x607 on width and 1066x600 on height.
         */
        @Override
        protected void layoutMedia(CreativeMediaData data, ViewGroup mediaContainer) {
            if (mediaData == null || mediaData.params == null) {
                return;
            }
            if (container == null || mediaContainer == null) {
                return;
            }

            RelativeLayout.LayoutParams lp = createLayoutParams(mediaContainer);
            float adW = mediaData.params.width;
            float adH = mediaData.params.height;
            int containerW = Math.max(container.getWidth(), 0);
            int containerH = Math.max(container.getHeight(), 0);
            if (containerW <= 0) {
                containerW = AppUtil.getScreenWidth(AdContextHolder.getContext());
            }
            if (containerH <= 0) {
                containerH = AppUtil.getScreenHeight(AdContextHolder.getContext());
            }
            if (adW == 0) {
                adW = containerW;
            }
            if (adH == 0) {
                adH = containerH;
            }

            String baseOn = "width";
            if (!TextUtils.isEmpty(mediaData.params.baseOn)) {
                baseOn = mediaData.params.baseOn;
            }

            float radio = adW / adH;
            if ("width".equals(baseOn)) {
                if (adW != containerW || adH != containerH) {
                    if(containerW>0){
                        adW = containerW;
                        adH = adW / radio;
                    }
                }
            } else {
                if (adH != containerH || adW != containerW) {
                    if(containerH>0) {
                        adH = containerH;
                        adW = adH * radio;
                    }
                }
            }

            lp.width = (int) adW;
            lp.height = (int) adH;

            // Stored in dp for getSizeInfo and getAdSize.
            adWidth = DensityUtils.px2dip(context, lp.width);
            adHeight = DensityUtils.px2dip(context, lp.height);
            int fullScreen = data.params.fullScreen;


            if (data != null) {
                CreativeMediaData.MediaParams.Position position = data.params.position;

                // Full-screen media puts the close button 5% of the container width from the right
                // and 14% of its height from the top, e.g. 54 and 268 px for 1080x1920.
                if (fullScreen == 1) {
                    LinearLayout.LayoutParams clsLp = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
                    if (clsLp == null) {
                        clsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    clsLp.rightMargin = (int) (containerW * 0.05);
                    clsLp.topMargin = (int) (containerH * 0.14);
                    closeButton.setLayoutParams(clsLp);
                }

                boolean isYOutsideContainer = false;
                if (position != null) {
                    isYOutsideContainer = position.y > containerH;
                }
                // Centred when full screen and the declared y lies inside the container; any error
                // from removeRule is ignored.
                if (fullScreen == 1 && !isYOutsideContainer) {
                    try {
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    } catch (Throwable ignore) {
                    }
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {

                    // Otherwise the media is centred vertically in the web view plus bottom bar,
                    // using 400 dp when the web view has no height yet. Example: 600 + 120 = 720
                    // with media height 607 gives y = 56.5, which becomes 56 when added to the
                    // margin.
                    int rootH = 0;
                    if (webView != null) {
                        rootH = webView.getHeight();
                        if (rootH == 0) {
                            rootH = DensityUtils.dip2px(context, 400.0F);
                        }
                        rootH = rootH + bottomBar.getHeight();
                    }
                    float y = 0f;
                    if (rootH != 0) {
                        y = (rootH - adH) / 2f;
                    }
                    int[] containerLoc = new int[2];
                    container.getLocationOnScreen(containerLoc);
                    int screenTop = 0;
                    if (containerLoc.length > 1) {
                        screenTop = containerLoc[1];
                    }

                    int[] rootLok = new int[2];
                    if (BannerRender.this.container != null) {
                        BannerRender.this.container.getLocationOnScreen(rootLok);
                    }
                    if (rootLok.length < 2) {
                        return;
                    }
                    // Adds the root's screen top and subtracts the container's, so y becomes a
                    // margin relative to the container.
                    lp.topMargin = rootLok[1] + (int) y - screenTop;
                }
            }
            mediaContainer.setLayoutParams(lp);
        }

        /**
         * Reuses the container's existing params, which must be RelativeLayout params, or creates
         * wrap-content params centred in the parent.
         */
        protected RelativeLayout.LayoutParams createLayoutParams(ViewGroup mediaContainer) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            return lp;
        }

        @Override
        public void onHidden() {
            BannerRender.this.onComplete();
        }

    }


    /**
     * Re-applies the style sizing to adView2; applyLayoutParams returns at once when adView2 is
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        applyLayoutParams(adData, adStyle, adView2);
    }

    /**
     * Same re-sizing as onDestroy, run on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        applyLayoutParams(adData, adStyle, adView2);
    }

    /*
    *
    * 错误埋点上报
    * */
    public void reportErrors(AdInfo adInfo, String code, String resUrl, String msg) {

        // Nothing is sent without an ad or an application context.
        if (adInfo == null
                || AdContextHolder.getContext() == null) {
            return;
        }
        if (adInfo.getExtraUrls() != null && adInfo.getExtraUrls().size() > 0) {
            List<String> ops = adInfo.getExtraUrls();
            List<String> trackingUrls = new ArrayList<>();
            for (String url : ops) {
                SourceKitLogger.d("mgmi", "reportErrors url=" + url);
                // Each extra URL gets the code as is, and the message and resource URL encoded;
                // null values become the text null. Example: code 301006 turns [ERRORCODE] into
                // 301006.
                url = url.replace("[ERRORCODE]", code == null ? "null" : code)
                        .replace("[ERRORMSG]", msg == null ? "null" : UrlUtil.encode(msg))
                        .replace("[ERRORURL]", resUrl == null ? "null" : UrlUtil.encode(resUrl));
                trackingUrls.add(url);
            }
            // All filled URLs go out as one batch through the ad loader.
            AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader().onReportUrls(trackingUrls);
        }
    }
}
