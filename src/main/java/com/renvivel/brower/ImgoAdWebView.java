/*
 * Builds a WebView for ad pages: construction applies a fixed set of WebSettings, enables first-
 * and third-party cookies, registers named JavaScript bridge handlers and routes downloads to a
 * DownloadCallback. Page lifecycle events from BaseWebView are forwarded to an optional
 * WebViewLifeCycleCallback. That callback can also veto URLs before loadUrl passes them on, and it
 * receives the title when a page finishes. Bridge calls from the page are delegated to an optional
 * JsBridgeCallback, and several handlers keep the page's ResponseCallback in a field. Touch
 * handling asks the parent not to intercept gestures while a finger is down, and holdTouchEvent
 * makes the view claim it can always scroll vertically.
 */
package com.renvivel.brower;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renvivel.brower.jsbridge.JsHandler;
import com.renvivel.brower.jsbridge.ResponseCallback;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.SourceKitLogger;

import java.lang.reflect.Method;

public class ImgoAdWebView extends BaseWebView implements View.OnTouchListener {
    /**
     * Optional; every forwarder checks it for null, so leaving it unset makes lifecycle events
     * no-ops and lets every URL through loadUrl.
     */
    public WebViewLifeCycleCallback lifeCycleCallback;
    /**
     * Set in initSettings from the context and cleared in onReset.
     */
    public Activity activity;
    private ScrollChangedCallback scrollChangedCallback;
    /**
     * These four hold the latest responders from showShareMenus or shareTo, getMediaUrl, showLogin
     * and checkAuth; each new call overwrites the previous one.
     */
    private ResponseCallback shareResponder;
    private ResponseCallback mediaUrlResponder;
    private ResponseCallback loginResponder;
    private ResponseCallback authResponder;


    /**
     * When true, canScrollVertically reports true for any direction regardless of content.
     */
    private boolean holdTouchEvent;
    private JsBridgeCallback jsCallback;
    /**
     * Forced back to true by every constructor through initSettings, so setAdProperty only takes
     * effect after construction.
     */
    private boolean adProperty = true;

    /**
     * Static, so it holds the URL most recently passed to loadUrl by any instance, not only this
     * one.
     */
    private static String currentUrl;

    public void setWebViewLifeCycleCallback(WebViewLifeCycleCallback cycleCallback) {
        lifeCycleCallback = cycleCallback;
    }

    private DownloadCallback downloadCallback;

    public void setWebViewDownloadCallBack(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /**
     * Each constructor runs initSettings right after the superclass constructor, so settings and
     * bridge handlers are in place before any load.
     */
    public ImgoAdWebView(Context context) throws Exception {
        super(context);
        initSettings(context);
    }

    public ImgoAdWebView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        initSettings(context);
    }

    public ImgoAdWebView(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    /**
     * Makes this view its own touch listener so onTouch manages parent interception;
     * disableTouchInterception removes it again.
     */
    public void initHoneycombFeatures() {
        setOnTouchListener(this);
    }

    public void disableTouchInterception() {
        setOnTouchListener(null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onShouldInterceptRequest(WebView view,
                                            WebResourceRequest request,
                                            WebResourceResponse response) {
        if (lifeCycleCallback != null) {
            // Only forwarded; the response given here is passed on as received.
            lifeCycleCallback.onShouldInterceptRequest(view, request, response);
        }
    }


    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onPageStarted(WebView view, String url) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageStarted(view, url, null);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageFinished(view, url);
        }
        SourceKitLogger.e("ImgoAdWebView", "PageFinished =====> " + url);
        // Below KitKat, initSettings turns image loading off, so images are fetched only after the
        // page's first load finishes; this turns it back on for good.
        if (!getSettings().getLoadsImagesAutomatically()) {
            getSettings().setLoadsImagesAutomatically(true);
        }
        // Reports the finished page's title to the lifecycle callback through setWebTitle.
        setWebTitle(getTitle());
    }

    public void setAdProperty(boolean adProperty) {
        this.adProperty = adProperty;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initSettings(final Context context) {
        adProperty = true;
        // Uses the context directly when it is an Activity, otherwise asks
        // ActivityUtils.getActivity to resolve one.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityUtils.getActivity(context);
        }
        final WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Pinch zoom is supported, but the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Overview mode with a wide viewport makes pages honour their viewport meta tag and start
        // zoomed out to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Required for window.open to reach the chrome client's onCreateWindow.
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        // Lets media play without a user gesture; the setter exists only from API 17.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Lets the engine load some HTTP subresources on HTTPS pages under its compatibility
            // rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUserAgentString(AppUtil.getUserAgent(context));
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per WebView from Lollipop; earlier versions skip this.
        setThirdPartyCookiesEnabled(this, true);
        // Handlers are registered here, so a page can call them on its first load, while
        // jsCallback can still be set later because each handler reads the field when it runs.
        registerJsHandlers();

        resetAccessibilityState();
        // Nothing is downloaded here; only the URL and MIME type go to downloadCallback, which is
        // read at download time, so it may be set after construction.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (downloadCallback != null) {
                    downloadCallback.onDownload(url, mimetype);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setThirdPartyCookiesEnabled(@Nullable WebView webView, boolean enabled) {
        // A null view is ignored, and below Lollipop the call does nothing because
        // setAcceptThirdPartyCookies does not exist there.
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped before anything is recorded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SourceKitLogger.i("ImgoAdWebView", "loadUrl =====> " + url);
        currentUrl = url;
        // The lifecycle callback sees the URL first; only when it does not override does the
        // WebView load it, and a NullPointerException from the engine is printed and swallowed.
        boolean overRide = shouldOverrideUrl(currentUrl);
        if (!overRide) {
            try {
                super.loadUrl(currentUrl);
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onReset() {
        // Drops the Activity reference before the base reset.
        activity = null;
        super.onReset();
    }

    public boolean shouldOverrideUrl(String url) {
        return lifeCycleCallback != null && lifeCycleCallback.shouldOverrideUrl(url);
    }

    public void setWebTitle(@Nullable String webTitle) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onTitleReceived(webTitle);
        }
    }

    /* Getting accurate touch events from within webviews can be really messy. The easiest way to get the
     * right events is to communicate with the parent views, saying that they shouldn't intercept the touch
     * events ("requestDisallowInterceptTouchEvent(true);").
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On UP or CANCEL the parent may intercept again, for example to scroll its own
                // content.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // taps itself.
        return false;
    }

    private void resetAccessibilityState() {
        final int currentVersion = Build.VERSION.SDK_INT;
        // Acts only on API 17 with accessibility enabled; other versions and a null context return
        // early, and any reflection failure, such as a missing setState method, is printed and
        // ignored.
        if (currentVersion != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            final AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isEnabled()) {
                return;
            }
            final Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
            setStateMethod.setAccessible(true);
            // Sets the manager's hidden state to 0 through reflection.
            setStateMethod.invoke(accessibilityManager, 0);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void setWebViewJsCallBack(JsBridgeCallback jsCallBack) {
        this.jsCallback = jsCallBack;
    }

    /**
     * Each handler maps a bridge name to a JsBridgeCallback method. Without jsCallback, calls are
     * ignored and query handlers never answer the page. Query handlers pass the callback's string
     * straight to responder.onCallBack.
     */
    public void registerJsHandlers() {
        registerHandler("postADMonitor", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.onAdMonitor(null, data);
                }
            }
        });

        registerHandler("getMediaUrl", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                // The responder is stored even when jsCallback is null.
                mediaUrlResponder = responder;
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getMediaUrl(data));
                }
            }
        });

        registerHandler("getPluginConfig", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getPluginConfig());
                }
            }
        });

        registerHandler("getSize", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getSize());
                }
            }
        });

        registerHandler("openBrowser", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.openBrowser(data);
                }
            }
        });

        registerHandler("closeWebView", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.closeWebView();
                }
            }
        });

        registerHandler("showShareMenus", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                shareResponder = responder;
                if (jsCallback != null) {
                    jsCallback.showShareMenus(data);
                }
            }
        });

        registerHandler("shareTo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                shareResponder = responder;
                if (jsCallback != null) {
                    jsCallback.shareTo(data);
                }
            }
        });

        registerHandler("switchBranch", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                // Null or empty data is not forwarded.
                if (jsCallback != null && !TextUtils.isEmpty(data)) {
                    jsCallback.switchBranch(data);
                }
            }
        });

        registerHandler("jumpPage", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.onJumpPage(null, data);
                }
            }
        });

        registerHandler("changeFactor", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.changeFactor(data);
                }
            }
        });
        registerHandler("getBaseFolder", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getBaseFolder());
                }
            }
        });

        registerHandler("getBranchInfo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getBranchInfo());
                }
            }
        });

        registerHandler("getDeviceInfo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                // Answers even without a jsCallback, using getNativeDeviceInfo.
                if (responder != null) {
                    responder.onCallBack(getNativeDeviceInfo());
                }
            }
        });

        registerHandler("getVideoInfo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getVideoInfo());
                }
            }
        });

        registerHandler("getUserInfo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getUserInfo());
                }
            }
        });

        registerHandler("getFactorInfo", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.getFactorInfo());
                }
            }
        });

        registerHandler("feedbackResult", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.feedbackResult(data);
                }
            }
        });

        registerHandler("playNext", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.playNext(data);
                }
            }
        });

        // switchBackground, switchForeground and postBigData are accepted but do nothing.
        registerHandler("switchBackground", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
            }
        });

        registerHandler("showLogin", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    jsCallback.showLogin();
                }
                // Unlike the other handlers that store a responder, this one stores it after
                // calling showLogin.
                loginResponder = responder;
            }
        });

        registerHandler("switchForeground", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
            }
        });

        registerHandler("pointQuery", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                if (jsCallback != null) {
                    responder.onCallBack(jsCallback.pointQuery(data));
                }
            }
        });

        registerHandler("checkAuth", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
                authResponder = responder;
                if (jsCallback != null) {
                    jsCallback.checkAuth(data);
                }
            }
        });

        registerHandler("postBigData", new JsHandler() {
            @Override
            public void handle(String data, ResponseCallback responder) {
            }
        });
    }

    public void setHoldTouchEventSwitch(boolean holdTouchEvent) {
        this.holdTouchEvent = holdTouchEvent;
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Reporting true makes any parent that checks canScrollVertically assume the WebView can
        // still scroll, so it leaves vertical gestures to it.
        if (holdTouchEvent) {
            return true;
        } else {
            return super.canScrollVertically(direction);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            // Forwarded after the base update, with the same new and old offsets.
            scrollChangedCallback.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public interface ScrollChangedCallback {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Answer for the getDeviceInfo bridge call; empty unless a subclass overrides it.
     */
    public String getNativeDeviceInfo() {
        return "";
    }
}
