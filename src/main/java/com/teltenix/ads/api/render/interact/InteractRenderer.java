/*
 * Drives an interactive overlay shown on top of a host ad web view. The host page's JavaScript
 * bridge asks native code to open an image or H5 layer, report clicks and events, relay messages
 * and close the layer. bindJsBridge, called directly or through setAdModel, must run first. Its
 * "showMedia" handler parses a CreativeMediaData, and showMedia then inflates the overlay into a
 * container supplied by InteractListener, sizes it in layoutMedia and loads a remote or cached
 * local file. For H5 content a second bridge is registered on the inner web view, and
 * "postMessage" on either side is forwarded to "receiveMessage" on the other; closing, errors and
 * stopMedia all converge on hideContainer and destroyWebView.
 */
package com.teltenix.ads.api.render.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.brower.ImgoAdWebView;
import com.renvivel.brower.JsBridgeCallback;
import com.renvivel.brower.WebViewLifeCycleCallback;
import com.renvivel.brower.jsbridge.JsHandler;
import com.renvivel.brower.jsbridge.ResponseCallback;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.MainThreadUtils;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.ads.api.AdSize;
import com.teltenix.ads.api.render.MySimpleDraweeView;
import com.teltenix.tracking.EventTracker;
import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.model.ADEventBean;
import com.teltenix.model.AdDataWrapper;
import com.teltenix.model.AdInfo;
import com.teltenix.model.CreativeMediaData;
import com.teltenix.model.creative.ADCreativeInfo;
import com.teltenix.model.creative.ClickPosition;
import com.teltenix.net.AdNetwork;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds view references that are replaced each time showMediaContainer inflates a new overlay, so
 * every view field except webView may be null between shows.
 */
public class InteractRenderer {

    /**
     * Parent obtained from listener.getMediaContainer; it is kept across shows and cleared only by
     * the hideMedia handler, which makes the next show ask the listener again.
     */
    protected ViewGroup mediaContainer;
    protected ViewGroup adContainer;
    protected MySimpleDraweeView creativeImage;
    /**
     * webView is the host page given to the constructor; interactWebView is the inner one found in
     * the inflated overlay and destroyed whenever the overlay closes.
     */
    protected ImgoAdWebView interactWebView,webView;
    protected ContainerLayout interactLayout;
    protected ImageView closeButton;
    protected InteractListener listener;
    /**
     * Set by setAdModel or bindJsBridge; its adType is used as a delay before reports, and
     * buildAdspaceInfo reads its fields.
     */
    protected AdDataWrapper adInfo;
    /**
     * True after stopMedia; while set, the host's showMedia requests are dropped. Only the host's
     * pageReady clears it.
     */
    private volatile boolean mediaPaused;
    /**
     * Last parsed showMedia payload; layoutMedia reads the creative size from this field rather
     * than from its argument.
     */
    protected CreativeMediaData mediaData;
    /**
     * Parsed from the host's pageReady message and forwarded to the listener.
     */
    protected ADCreativeInfo creativeInfo;

    /**
     * No handlers are registered here; setAdModel or bindJsBridge must be called before the host
     * page can reach native code.
     */
    public InteractRenderer(ImgoAdWebView webView,InteractListener listener) {
        this.webView=webView;
        this.listener = listener;
    }

    /**
     * Wraps the raw ad in an AdDataWrapper and registers the host bridge with that wrapper.
     */
    public void setAdModel(AdInfo info) {
        this.adInfo = new AdDataWrapper<>().bindAdItem(info);
        bindJsBridge(this.adInfo);
    }

    /**
     * Registers every handler on the host web view. The wrapper captured here is the one used by
     * showMedia and the click callbacks, while adInfo, also assigned here, is what reports read.
     * With no host web view only adInfo is updated.
     */
    public void bindJsBridge(final AdDataWrapper wrapper) {
        adInfo = wrapper;
        if (webView == null) {
            return;
        }

        // Host click: sends a touch position to the listener but, unlike the inner web view's
        // handler, leaves the overlay open.
        webView.registerHandler("openWebview", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // An empty message and a payload Gson can't parse both fall back to bounds made
                // entirely of -999 values, so the listener hears of every click.
                if (TextUtils.isEmpty(msg)) {
                    if (listener != null) {
                        ViewBounds viewBounds = new ViewBounds(-999.0F, -999.0F, -999.0F, -999.0F, -999.0F, -999.0F);
                        listener.onTouchPosition(viewBounds);
                    }
                } else {
                    ClickPosition clickPosition = null;
                    try {
                        clickPosition = new Gson().fromJson(msg, ClickPosition.class);
                    } catch (Exception e) {
                        clickPosition = null;
                    }
                    try {
                        if (clickPosition != null) {
                            if (listener != null) {
                                // Only x and y come from the page; the other four slots keep -999,
                                // and noClickReport is passed through setVisible.
                                ViewBounds viewBounds = new ViewBounds(clickPosition.x, clickPosition.y, -999.0F, -999.0F, -999.0F, -999.0F);
                                viewBounds.setVisible(clickPosition.noClickReport);
                                listener.onTouchPosition(viewBounds);
                            }
                        } else if (listener != null) {
                            ViewBounds viewBounds = new ViewBounds(-999.0F, -999.0F, -999.0F, -999.0F, -999.0F, -999.0F);
                            listener.onTouchPosition(viewBounds);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        webView.registerHandler("interactReport", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // An empty message reports type -999 with click type 1. A parsed message uses its
                // own type and the listener's click type, defaulting to 1 without a listener. A
                // parse failure reports nothing.
                if (TextUtils.isEmpty(msg)) {
                    reportInteract("-999", 1);
                } else {
                    try {
                        ClickPosition clickPosition = new Gson().fromJson(msg, ClickPosition.class);
                        if (clickPosition != null) {
                            reportInteract(clickPosition.type, listener != null ? listener.getClickType() : 1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        webView.registerHandler("pageReady", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // Clears the pause flag set by stopMedia so later showMedia requests are honoured
                // again.
                mediaPaused = false;
                System.out.println("DEBUG H5 pageReady");
                Log.v("interactlog","pageReady" + listener);
                try {
                    if (!TextUtils.isEmpty(msg)) {
                        // A malformed payload is printed and skipped; onPageReady still fires
                        // below.
                        creativeInfo = new Gson().fromJson(msg, ADCreativeInfo.class);
                        if (listener != null) {
                            listener.onCreativeInfo(creativeInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onPageReady();
                }
            }
        });

        webView.registerHandler("showMedia", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // Requests after stopMedia are ignored until pageReady resets the flag.
                if (mediaPaused) {
                    return;
                }
                mediaClosed = false;
                try {
                    // If Gson throws, the field keeps the previous request's payload; a null
                    // result is rejected by showMedia.
                    mediaData = new Gson().fromJson(msg, CreativeMediaData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showMedia(mediaData, wrapper);
            }
        });

        webView.registerHandler("hideMedia", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // Full teardown: the overlay is detached and both references are dropped, so the
                // next show re-inflates into a freshly requested container; the inner web view is
                // then destroyed.
                ViewUtils.removeViewSafely(mediaContainer,interactLayout);
                hideContainer();
                interactLayout = null;
                mediaContainer = null;
                mediaClosed = true;
                destroyWebView();
            }
        });

        webView.registerHandler("playEnd", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // A "user" message also triggers onUserPlayEnd before the general onPlayEnd; any
                // message hides the overlay.
                if ("user".equals(msg) && listener != null) {
                    listener.onUserPlayEnd(msg);
                }
                if (listener != null) {
                    listener.onPlayEnd();
                }

                hideContainer();
            }
        });

        webView.registerHandler("playError", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                if (listener != null) {
                    listener.onPlayError();
                }
                hideContainer();
            }
        });

        webView.registerHandler("muteChange", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                if (listener != null) {
                    listener.onMuteChange(msg);
                }
            }
        });

        webView.registerHandler("disableNativeEvent", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                // "1" calls initHoneycombFeatures on the host web view and any other value calls
                // disableTouchInterception; in both cases the raw value is then forwarded to the
                // listener.
                if ("1".equals(msg)) {
                    if(webView!=null){
                        webView.initHoneycombFeatures();
                    }
                } else {
                    if(webView!=null){
                        webView.disableTouchInterception();
                    }
                }
                setNativeEventDisabled(msg);
            }
        });

        webView.registerHandler("showNativeVoiceButton", new JsHandler() {
            @Override
            public void handle(String msg, ResponseCallback callback) {
                if (listener != null) {
                    listener.onShowVoiceButton(msg);
                }
            }
        });
        if(webView!=null){
            // Any message triggers a 200 ms vibration; the payload is ignored.
            webView.registerHandler("triggerNativeAction", new JsHandler() {

                @Override
                public void handle(String msg, ResponseCallback callback) {
                    vibrate2();
                }
            });
        }

        webView.registerHandler("postMessage", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {
                // Relays the host page's message to the inner H5 page, if one is currently loaded.
                if (interactWebView != null) {
                    interactWebView.callHandler("receiveMessage", msg, null);
                }
            }
        });

        webView.registerHandler("getH5Config", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {

                // Answers with the listener's "interactJson" config; without a listener the
                // callback is never invoked.
                if (listener != null) {
                    String json = listener.getConfig("interactJson");
                    if (callback != null) {
                        callback.onCallBack(json);
                    }
                }
            }
        });

        webView.registerHandler("interactionStart", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {
                if (listener != null) {
                    // interactionStart and interactionEnd map to "1" and "0" on the same listener
                    // method.
                    listener.onInteractionChange("1");
                }
            }
        });

        webView.registerHandler("interactionEnd", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {
                if (listener != null) {
                    listener.onInteractionChange("0");
                }
            }
        });

        webView.registerHandler("adEventReport", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {
                try {
                    // Fields missing from the JSON become an empty string or false; malformed JSON
                    // throws, and the event is dropped silently.
                    JSONObject object = new JSONObject(msg);
                    String type = object.optString("type");
                    String params = object.optString("params");
                    boolean isFullScreen = object.optBoolean("isFullScreen");
                    final ADEventBean bean = new ADEventBean();
                    bean.type = type;
                    bean.params = params;
                    bean.isFullScreen = isFullScreen;
                    if (bean == null || listener == null) {
                        return;
                    }
                    bean.parseJsonToMap();
                    // The page's isFullScreen flag is overwritten by the listener's current state
                    // before dispatch.
                    bean.isFullScreen = listener.isFullScreen();
                    if(adInfo == null) {
                        return;
                    }
                    int adType = adInfo.adType;
                    // A positive adType is passed as the delay for posting the dispatch to the
                    // main thread; zero or less dispatches at once on the calling thread.
                    if(adType > 0) {
                        MainThreadUtils.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventTracker.getInstance().dispatchEvent(bean,adInfo);
                            }
                        },adType);
                    } else {
                        EventTracker.getInstance().dispatchEvent(bean,adInfo);
                    }

                } catch (Exception e) {
                }
            }
        });

        webView.registerHandler("getAdspaceInfo", new JsHandler() {

            @Override
            public void handle(String msg, ResponseCallback callback) {
                if(callback != null) {
                    // Replies with the JSON from buildAdspaceInfo, or an empty string if building
                    // it failed.
                    callback.onCallBack(buildAdspaceInfo());
                }
            }
        });
        webView.setWebViewJsCallBack(new JsBridgeCallback() {
            @Override
            public void onJumpPage(@Nullable String params,String openType) {
                // Requires a listener, a wrapper, a page URL and a non-empty openType; otherwise
                // the jump is ignored.
                if (listener != null && wrapper != null && wrapper.getPageUrl() != null && !TextUtils.isEmpty(openType)) {
                    String originUrl = wrapper.getPageUrl();
                    // The click-through is swapped to openType only for the duration of
                    // onWebClick, then set back to the value getPageUrl returned beforehand.
                    wrapper.setClickThrough(openType);
                    listener.onWebClick(wrapper.getData(),new ViewBounds(-999.0F, -999.0F, -999.0F, -999.0F, -999.0F, -999.0F));
                    wrapper.setClickThrough(originUrl);
                }

            }

            @Override
            public void onAdMonitor(@Nullable String params, String url) {
                if (!TextUtils.isEmpty(url) && wrapper != null) {
                    // Macros in the monitor URL are filled using the wrapper's bid before the URL
                    // is reported through the ad loader.
                    AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader().onReportUrl(UrlUtil.replaceMacros(url, wrapper.getBid(), AdContextHolder.getContext()));
                }
            }

            @Override
            public String getSize() {
                if (listener != null) {
                    return listener.getSizeInfo();
                }
                // Without a listener, the size is reported as width -1 and the host web view's
                // current height.
                return new AdSize(-1, webView.getHeight()).toString();
            }

        });
    }

    /**
     * Returns silently if the listener, data, params, context or container is missing. A fresh
     * layout is inflated on every call and any previous one is detached first, so repeated shows
     * never stack overlays in the same container.
     */
    protected void showMediaContainer(final CreativeMediaData data) {
        if (listener == null || data == null || data.params == null) {
            return;
        }
        Context context = listener.getContext();
        if (context == null) {
            return;
        }
        int fullScreen = data.params.fullScreen;
        if (mediaContainer == null) {
            // The container is requested only once and then reused, even if a later payload has a
            // different fullScreen value, until hideMedia clears it.
            mediaContainer = listener.getMediaContainer(fullScreen);
        }
        if (mediaContainer == null) {
            return;
        }
        if (interactLayout != null) {
            ViewUtils.removeViewSafely(mediaContainer, interactLayout);
        }
        ViewUtils.setVisibilitySafely(mediaContainer, View.VISIBLE);

        setContainerClickable(fullScreen, data);

        interactLayout = (ContainerLayout) LayoutInflater.from(context).inflate(R.layout.layout_creative_interact, null);

        adContainer = (ViewGroup) interactLayout.findViewById(R.id.ad_container);
        creativeImage = (MySimpleDraweeView) interactLayout.findViewById(R.id.creative_img);
        interactWebView = (ImgoAdWebView) interactLayout.findViewById(R.id.creative_webview);
        closeButton = (ImageView) interactLayout.findViewById(R.id.creative_close);

        // Sizing comes after the views are looked up because layoutMedia positions both
        // adContainer and closeButton.
        layoutMedia(data, adContainer);

        // showCloseButton 1 shows a close button that runs closeMedia; any other value hides it.
        if (data.params.showCloseButton == 1) {
            ViewUtils.setVisibilitySafely(closeButton, View.VISIBLE);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMedia();
                    }
                });
            }
        } else {
            ViewUtils.setVisibilitySafely(closeButton, View.GONE);
        }

        // fullScreen 1 gets a tinted backdrop; any other value gets a fully transparent one.
        if (fullScreen == 1) {
            mediaContainer.setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            mediaContainer.setBackgroundColor(Color.parseColor("#00000000"));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added last, after all child views are configured, and set to fill the container.
        ViewUtils.addViewSafely(mediaContainer, interactLayout, layoutParams);
    }

    /**
     * A clickable fullscreen container consumes taps on its own area, so they do not pass to views
     * beneath it; otherwise taps fall through.
     */
    protected void setContainerClickable(int fullScreen, CreativeMediaData data) {
        if (fullScreen == 1) {
            mediaContainer.setClickable(true);
        } else {
            mediaContainer.setClickable(false);
        }
    }

    /**
     * Scales the creative to fill the container along one axis while keeping the declared aspect
     * ratio, then places it. Example: container 1080x1920, params 300x150, baseOn "width" gives
     * ratio 2, so width becomes 1080 and height 540; with baseOn "height", height becomes 1920 and
     * width 3840.
     */
    protected void layoutMedia(CreativeMediaData data, ViewGroup childContainer) {
        if (mediaData == null || mediaData.params == null) {
            return;
        }
        if (mediaContainer == null || childContainer == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        float width = mediaData.params.width;
        float height = mediaData.params.height;

        int containerWidth = mediaContainer.getWidth();
        int containerHeight = mediaContainer.getHeight();

        // Before the container is laid out its size reads 0, so the screen size is used instead.
        if (containerWidth <= 0) {
            containerWidth = AppUtil.getScreenWidth(AdContextHolder.getContext());
        }
        if (containerHeight <= 0) {
            containerHeight = AppUtil.getScreenHeight(AdContextHolder.getContext());
        }

        // A zero width or height means the creative fills that dimension of the container.
        if (width == 0) {
            width = containerWidth;
        }
        if (height == 0) {
            height = containerHeight;
        }

        String baseOn = "width";
        if (!TextUtils.isEmpty(mediaData.params.baseOn)) {
            baseOn = mediaData.params.baseOn;
        }

        // The ratio is taken before any adjustment; if both declared sizes were zero, it is the
        // container's width over its height.
        float ratio = width / height;


        // Any baseOn value other than "width" scales by height.
        if ("width".equals(baseOn)) {
            if (width != containerWidth || height != containerHeight) {
                if (containerWidth > 0) {
                    width = containerWidth;
                    height = containerWidth / ratio;
                }
            }
        } else {
            if (height != containerHeight || width != containerWidth) {
                if (containerHeight > 0) {
                    height = containerHeight;
                    width = containerHeight * ratio;
                }
            }
        }

        layoutParams.width = (int) width;
        layoutParams.height = (int) height;

        // Mode and position come from the data argument, while the size above came from mediaData.
        int fullScreen = data.params.fullScreen;

        if (data != null) {
            CreativeMediaData.MediaParams.Position position = data.params.position;

            if (fullScreen == 1) {
                // In fullscreen the close button is inset 5% of container width from the right and
                // 14% of its height from the top; for 1080x1920 that is 54 and 268 pixels.
                LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
                if (closeParams == null) {
                    closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                closeParams.rightMargin = (int) (containerWidth * 0.05);
                closeParams.topMargin = (int) (containerHeight * 0.14);
                closeButton.setLayoutParams(closeParams);
            }

            // overHeight is set only when position.y exceeds the container height in pixels; then
            // even a fullscreen creative is placed by margins instead of centred.
            boolean overHeight = false;
            if (position != null) {
                overHeight = position.y > containerHeight ? true : false;
            }

            if (fullScreen == 1 && !overHeight) {
                // removeRule does not exist before API 17; catching the error still lets the
                // centring rule below be added.
                try {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                } catch (Throwable e) {

                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (position != null) {
                // Position values act as fractions of the container: x 0.1 and y 0.25 in a
                // 1080x1920 container give margins of 108 and 480.
                layoutParams.leftMargin = (int) (containerWidth * position.x);
                layoutParams.topMargin = (int) (containerHeight * position.y);
            }
        }

        childContainer.setLayoutParams(layoutParams);

    }

    /**
     * Loads a remote image into creativeImage. On failure the overlay is hidden and an error is
     * reported with code 301006 and the URL.
     */
    private void loadImageUrl(final String url){
        if(creativeImage!=null){
            ImageUtil.loadStringRes(creativeImage, url, ImageOptions.DEFAULT_OPTIONS, new LoadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    hideContainer();
                    EventTracker.getInstance().reportErrors(adInfo,301006,url,"加载在线webp失败");
                }
            });
        }
    }

    /**
     * Receives the resolved path, target view and file once showImage has checked that the file
     * exists inside the creative folder.
     */
    protected void showLocalImage(String url,ImageView imgView,File file){

    }

    /**
     * The container is prepared before branching so the image and web views exist. For "image" the
     * image view is shown and the web view hidden, and for "h5" the reverse; the inner bridge is
     * registered before the page is loaded.
     */
    public void showMedia(@NonNull CreativeMediaData data, final AdDataWrapper wrapper) {
        if (data == null) {
            return;
        }
        showMediaContainer(data);
        if ("image".equals(data.type)) {
            if (creativeImage != null) {
                creativeImage.setVisibility(View.VISIBLE);
                creativeImage.setClickable(true);
            }
            if (interactWebView != null) {
                interactWebView.setVisibility(View.GONE);
            }
            // With clickOpenWebview 1, a tap closes the overlay first and then reports the tap's
            // down and up coordinates and view size as a web click.
            if (creativeImage != null && data.params.clickOpenWebview == 1) {
                creativeImage.setTapclickListener(new MySimpleDraweeView.TapListener() {

                    @Override
                    public void onTap(View view, float downX, float downY, float upX, float upY, float docViewWidth, float docViewHeight) {
                        closeMedia();
                        if (listener != null) {
                            listener.onWebClick(wrapper.getData(),new ViewBounds(downX,downY, upX, upY, docViewWidth, docViewHeight));
                        }
                    }
                });
            }

            showImage(data, wrapper);
        } else if ("h5".equals(data.type)) {
            if (creativeImage != null) {
                creativeImage.setVisibility(View.GONE);
            }
            if (interactWebView != null) {
                interactWebView.setVisibility(View.VISIBLE);
                interactWebView.initHoneycombFeatures();
            }
            bindWebViewJsBridge();

            showH5(data, wrapper);
        } else if ("video".equals(data.type)) {

        }
    }

    /**
     * Sources starting with "http" in any case, which includes https, load directly. Others are
     * resolved against the ad's cached index.html and rejected unless the file lies inside that
     * folder and exists; each failure hides the overlay.
     */
    protected void showImage(@NonNull CreativeMediaData data, AdDataWrapper wrapper) {
        String rawSrc = data.params.src;
        if (TextUtils.isEmpty(rawSrc)) {
            hideContainer();
            return;
        }

        if(rawSrc.toLowerCase().startsWith("http")){
            loadImageUrl(rawSrc);
            return;
        }

        String path = "";

        if (wrapper != null) {
            path = wrapper.getUrl();
        }

        if (TextUtils.isEmpty(path)) {
            hideContainer();
            return;
        }
        path = AdCacheManager.getInstance().getLocalPath(path);

        if (TextUtils.isEmpty(path)) {
            hideContainer();
            return;
        }
        String localPath = "";

        // A leading slash replaces "/index.html", otherwise "index.html" is replaced. With a cache
        // path /c/ad/index.html, both "/img/a.png" and "img/a.png" become /c/ad/img/a.png.
        if (rawSrc.startsWith("/")) {
            localPath = path.replace("/index.html", rawSrc);
        } else {
            localPath = path.replace("index.html", rawSrc);
        }
        if (creativeImage == null || TextUtils.isEmpty(localPath)) {
            hideContainer();
            return;
        }
        if (!isInsideFolderOf(path, localPath)) {
            hideContainer();
            return;
        }

        File srcFile = new File(localPath);
        if (!srcFile.exists()) {
            hideContainer();
            return;
        }
        showLocalImage(localPath,creativeImage,srcFile);
    }

    private void showH5(@NonNull CreativeMediaData data, AdDataWrapper wrapper) {
        if (data == null || data.params == null) {
            hideContainer();
            return;
        }
        String rawSrc = data.params.src;
        if (TextUtils.isEmpty(rawSrc)) {
            hideContainer();
            return;
        }

        if(rawSrc.toLowerCase().startsWith("http")){
            String targetUrl = "";
            if (!TextUtils.isEmpty(rawSrc)) {
                targetUrl = rawSrc;
            }
            if (!TextUtils.isEmpty(targetUrl)) {
                loadWebUrl(targetUrl,true);
            } else {
                hideContainer();
            }
            return;
        }

        String path = "";

        if (wrapper != null) {
            path = wrapper.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            hideContainer();
            return;
        }
        path = AdCacheManager.getInstance().getLocalPath(path);
        if (TextUtils.isEmpty(path)) {
            hideContainer();
            return;
        }

        // Here the cached index file itself must exist; the target is checked only for
        // containment, not for existence.
        File srcFile = new File(path);
        if (!srcFile.exists()) {
            hideContainer();
            return;
        }

        String targetUrl = "";

        if (rawSrc.startsWith("/")) {
            targetUrl = path.replace("/index.html", rawSrc);
        } else {
            targetUrl = path.replace("index.html", rawSrc);
        }
        // Query and fragment are cut before the containment check, so "page.html?x=1#top" is
        // checked as page.html, while the full string, with both, is what gets loaded.
        String targetFile = targetUrl;
        int queryIndex = targetFile.indexOf('?');
        if (queryIndex >= 0) {
            targetFile = targetFile.substring(0, queryIndex);
        }
        int fragmentIndex = targetFile.indexOf('#');
        if (fragmentIndex >= 0) {
            targetFile = targetFile.substring(0, fragmentIndex);
        }
        if (!isInsideFolderOf(path, targetFile)) {
            hideContainer();
            return;
        }
        loadWebUrl(targetUrl,false);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Example: index
     * /c/ad/index.html gives prefix /c/ad/; /c/ad/img/a.png passes, and /c/ad/../b.png resolves to
     * /c/b.png and fails. The trailing separator stops a sibling such as /c/adx from matching, and
     * an I/O error counts as outside.
     */
    private static boolean isInsideFolderOf(String indexPath, String targetPath) {
        try {
            File baseDir = new File(indexPath).getCanonicalFile().getParentFile();
            if (baseDir == null) {
                return false;
            }
            String basePrefix = baseDir.getPath();
            if (!basePrefix.endsWith(File.separator)) {
                basePrefix = basePrefix + File.separator;
            }
            return new File(targetPath).getCanonicalFile().getPath().startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void loadWebUrl(String url,boolean isValidUrl) {
        if (interactWebView != null) {
            setWebViewLifeCycle();
            ViewUtils.setVisibilitySafely(interactWebView, View.VISIBLE);

            interactWebView.initHoneycombFeatures();

            interactWebView.setBackgroundColor(Color.TRANSPARENT);
            if(isValidUrl){
                interactWebView.loadUrl(url);
            }else{
                interactWebView.loadUrl("file://" + url);
            }
        }
    }

    /**
     * hasError is cleared on each page start and set by either error callback; onPageFinished
     * sends the orientation to the page and hides the overlay again if an error occurred.
     */
    private void setWebViewLifeCycle() {
        if (interactWebView != null) {
            interactWebView.setWebViewLifeCycleCallback(new WebViewLifeCycleCallback() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    hasError = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (listener != null) {
                        // Orientation follows the listener's fullscreen state; without a listener
                        // the last value is kept, which starts as portrait.
                        landscape = listener.isFullScreen();
                    }
                    if (landscape) {
                        if (interactWebView != null) {
                            interactWebView.callHandler("orientationChange", "landscape", null);
                        }
                    } else {
                        if (interactWebView != null) {
                            interactWebView.callHandler("orientationChange", "portrait", null);
                        }
                    }
                    if (hasError) {
                        onLoadFailed();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hasError = true;
                    onLoadFailed();
                    if(webView!=null) {
                        // Asks the host page to close its media as well, since the inner page
                        // failed.
                        webView.callHandler("closeMedia",null,null);
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onShouldInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onShouldInterceptRequest(view, request, errorResponse);
                    // Each call of this callback is treated as a failure: the overlay is hidden
                    // and the host page is told to close the media.
                    hasError = true;
                    onLoadFailed();
                    if(webView!=null) {
                        webView.callHandler("closeMedia",null,null);
                    }
                }
            });
        }
    }

    /**
     * Registers the inner page's handlers; it runs on each h5 show because the inner web view is
     * freshly inflated. Compared with the host bridge, openWebview closes the overlay first,
     * pageReady does nothing, and postMessage goes back to the host page.
     */
    protected void bindWebViewJsBridge(){
        if (interactWebView != null) {
            interactWebView.registerHandler("openWebview", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    // The overlay closes before the click is reported, and a payload that can't be
                    // parsed reports nothing.
                    closeMedia();
                    if (TextUtils.isEmpty(msg)) {
                        if (listener != null) {
                            ViewBounds viewBounds = new ViewBounds(-999.0F, -999.0F, -999.0F, -999.0F, -999.0F, -999.0F);
                            listener.onTouchPosition(viewBounds);
                        }
                    } else {
                        try {
                            ClickPosition clickPosition = new Gson().fromJson(msg, ClickPosition.class);
                            if (clickPosition != null) {
                                if (listener != null) {
                                    ViewBounds viewBounds = new ViewBounds(clickPosition.x, clickPosition.y, -999.0F, -999.0F, -999.0F, -999.0F);
                                    viewBounds.setVisible(clickPosition.noClickReport);
                                    listener.onTouchPosition(viewBounds);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            interactWebView.registerHandler("interactReport", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if (TextUtils.isEmpty(msg)) {
                        reportInteract("-999", 1);
                    } else {
                        try {
                            ClickPosition clickPosition = new Gson().fromJson(msg, ClickPosition.class);
                            if (clickPosition != null) {
                                reportInteract(clickPosition.type, listener != null ? listener.getClickType() : 1);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

            interactWebView.registerHandler("pageReady", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {

                }
            });

            interactWebView.registerHandler("playEnd", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    hideContainer();
                    // Unlike the host's playEnd, this hides and destroys without notifying the
                    // listener.
                    destroyWebView();
                }
            });

            interactWebView.registerHandler("playError", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if (listener != null) {
                        listener.onPlayError();
                    }
                    hideContainer();
                }
            });

            interactWebView.registerHandler("muteChange", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if (listener != null) {
                        listener.onMuteChange(msg);
                    }
                }
            });

            interactWebView.registerHandler("disableNativeEvent", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if ("1".equals(msg)) {
                        if(interactWebView!=null) {
                            interactWebView.initHoneycombFeatures();
                        }
                    } else {
                        if(interactWebView!=null) {
                            interactWebView.disableTouchInterception();
                        }
                    }
                    setNativeEventDisabled(msg);
                }
            });

            interactWebView.registerHandler("showNativeVoiceButton", new JsHandler() {
                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if (listener != null) {
                        listener.onShowVoiceButton(msg);
                    }
                }
            });
            if(interactWebView!=null) {
                interactWebView.registerHandler("triggerNativeAction", new JsHandler() {

                    @Override
                    public void handle(String msg, ResponseCallback callback) {
                        vibrate2();
                    }
                });
            }

            interactWebView.registerHandler("postMessage", new JsHandler() {

                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if (webView != null) {
                        // Relays the inner page's message to the host page's receiveMessage.
                        webView.callHandler("receiveMessage", msg, null);
                    }
                }
            });

            interactWebView.registerHandler("getH5Config", new JsHandler() {

                @Override
                public void handle(String msg, ResponseCallback callback) {

                    if (listener != null) {
                        String json = listener.getConfig("interactJson");
                        if (callback != null) {
                            callback.onCallBack(json);
                        }
                    }
                }
            });

            interactWebView.registerHandler("getAdspaceInfo", new JsHandler() {

                @Override
                public void handle(String msg, ResponseCallback callback) {
                    if(callback != null) {
                        callback.onCallBack(buildAdspaceInfo());
                    }
                }
            });
        }
    }

    /**
     * Vibrates for 200 ms through the system service; any exception, such as a missing service or
     * permission, is caught and printed.
     */
    protected void vibrate2() {
        try {
            Vibrator vibrator = (Vibrator) AdContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mediaPaused before tearing down, so host showMedia requests that arrive afterwards are
     * ignored until pageReady. Unlike hideMedia, the container and layout references are kept.
     */
    public void stopMedia() {
        mediaPaused = true;
        ViewUtils.removeViewSafely(mediaContainer,interactLayout);
        hideContainer();
        destroyWebView();
    }

    /**
     * Every close path ends here, and the onHidden hook runs even when no container exists.
     */
    private void hideContainer() {
        ViewUtils.setVisibilitySafely(mediaContainer, View.GONE);
        onHidden();
    }

    private void onLoadFailed() {
        hideContainer();
    }

    /**
     * Overridable hook run after each hide.
     */
    public void onHidden(){

    }

    /**
     * hasError and landscape are shared with the lifecycle callback. mediaClosed is set false when
     * the host shows media and true when it is hidden or closed.
     */
    boolean hasError = false;
    boolean landscape = false;
    boolean mediaClosed = true;
    /**
     * Closes from the native side (close button, image tap or the inner openWebview), then
     * notifies the host page through closeMedia so both sides agree. Any throwable is printed
     * rather than thrown on.
     */
    private void closeMedia() {
        try {
            if (interactLayout != null) {
                ViewUtils.removeViewSafely(mediaContainer, interactLayout);
            }
            hideContainer();
            destroyWebView();

            if (webView != null) {
                webView.callHandler("closeMedia", null, null);
            }
            mediaClosed = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Navigates to about:blank before clearing history and destroying. Each step is guarded
     * separately, so a failure while loading still lets destroy run; the field keeps the destroyed
     * instance until the next inflate replaces it.
     */
    private void destroyWebView() {
        if (interactWebView != null) {
            try {
                interactWebView.loadUrl("about:blank");
            } catch (Throwable th) {
                th.printStackTrace();
            }

            try {
                interactWebView.clearHistory();
                interactWebView.destroy();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Uses the same delay rule as adEventReport: a positive adType is the delay before reporting
     * on the main thread, and otherwise the report runs immediately.
     */
    protected void reportInteract(final String type, final int clickType) {
        int adType=0;
        if(adInfo!=null){
             adType=adInfo.adType;
        }
        if(adType>0){
            MainThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    reportEvent(type,clickType);
                }
            },adType);
        }else{
            reportEvent(type,clickType);
        }
    }

    /**
     * Fills three macros in each trace URL and reports each result. Example: template
     * k=[EV_KEY]&v1=[EV_V1]&v4=[EV_V4] with type "2" and click type 1 becomes
     * k=interact_ad&v1=2&v4=1. Nothing is sent without adInfo, a loader or traces.
     */
    private void reportEvent(String type,int clickType){
        ForwardingAdListener adListener = AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader();
        if (adInfo != null && adListener != null) {
            List<String> traces = adInfo.getTraces();
            if (traces != null &&  traces.size() > 0) {
                String reportLink="";
                for (String trace : traces) {
                    reportLink=trace.replace("[EV_KEY]", "interact_ad");
                    reportLink= reportLink.replace("[EV_V1]", type);
                    reportLink=reportLink.replace("[EV_V4]", String.valueOf(clickType));
                    adListener.onReportUrl(reportLink);
                }
            }
        }
    }

    private void setNativeEventDisabled(String msg) {
        if (listener != null) {
            listener.onNativeEventDisabled(msg);
        }
    }

    /**
     * Width and height are added only when the listener supplies an AdSize. If adInfo is null, the
     * resulting exception is caught and an empty string is returned.
     */
    private String buildAdspaceInfo() {
        try {
            JSONObject adJson = new JSONObject();

            adJson.put("id", adInfo.getAdDuration());
            adJson.put("adstyle", adInfo.getAdStyle());
            adJson.put("type", adInfo.getAdKind());
            adJson.put("clk_area", adInfo.getClickArea());

            if (listener != null) {
                AdSize adSize = listener.getAdSize();
                if (adSize != null) {
                    adJson.put("width", adSize.width);
                    adJson.put("height", adSize.height);
                }
            }
            return adJson.toString();
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * Everything the renderer needs from its host: the container and context to draw into, config
     * and size lookups, and callbacks for page, playback, click and interaction events. T is the
     * type of the wrapper data passed to onWebClick.
     */
    public interface InteractListener<T> {
        void onPageReady();

        void onMuteChange(String msg);

        void onPlayEnd();

        void onNativeEventDisabled(String str);

        void onShowVoiceButton(String msg);

        void onPlayError();

        void onUserPlayEnd(String msg);

        /**
         * mode is the payload's fullScreen value; returning null cancels the show.
         */
        ViewGroup getMediaContainer(int mode);

        Context getContext();

        String getConfig(String key);

        /**
         * Used as the click type in interact reports that carry a parsed payload.
         */
        int getClickType();

        void onInteractionChange(String data);

        /**
         * Returned unchanged to the host page's size query.
         */
        String getSizeInfo();

        AdSize getAdSize();

        boolean isFullScreen();

        /**
         * Coordinates that are unavailable arrive as -999.
         */
        void onTouchPosition(ViewBounds viewBounds);

        void onWebClick(T param,ViewBounds viewBounds);

        void onCreativeInfo(ADCreativeInfo creativeInfo);
    }
}
