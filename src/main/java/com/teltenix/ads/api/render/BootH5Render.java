/*
 * Shows a boot ad whose creative is an H5 page in a WebView, with a countdown and a skip control.
 * show() stores the bean and rejects a missing creative; it then builds the view once through
 * createAdView, clamps the duration, creates a 200 ms tick timer and adds the view to the
 * container. createAdView reads adBean, so show() must set it first. When interact_tpid is 0 the
 * countdown starts in show(). Otherwise the root view stays transparent until the interactive page
 * reports ready, which starts the countdown. Ticks update the circular progress and send
 * AD_COUNTDOWN_NOTIFY. The end of the countdown calls onAdFinished, and the skip frame calls
 * onAdClose. Pause drops the timer, and resume rebuilds it from the milliseconds last recorded.
 */
package com.teltenix.ads.api.render;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renvivel.brower.ImgoAdWebView;
import com.renvivel.brower.JsBridgeCallback;
import com.renvivel.brower.WebViewLifeCycleCallback;
import com.renvivel.dynamicview.CircleProgressView;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdSize;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.render.interact.InteractRenderer;
import com.teltenix.model.AdDataWrapper;
import com.teltenix.model.AdInfo;
import com.teltenix.model.creative.ADCreativeInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.BootDataItem;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.ssp.ADSize;

import java.util.List;

public class BootH5Render extends TitledAdRender {
    private CountDownTimer countDownTimer = null;
    private CircleProgressView progressView;
    protected View customView;
    protected RelativeLayout.LayoutParams customLayoutParams;
    private View customLogo;
    private boolean renderReported = false;
    private ViewGroup largeLogFrame;
    /**
     * Countdown length in seconds, always between 4 and 9 or set to 3 by show().
     */
    private int duration = 3;
    private ViewGroup countTimeFrame;
    /**
     * Updated on every tick and read by onResume and by the interaction-pause path to continue
     * from where the countdown stopped.
     */
    private long remainingMillis = 0L;
    ImgoAdWebView webView;
    /**
     * Set by the WebView error callbacks and cleared when a page starts; it stops onPageFinished
     * from reporting success after a failure.
     */
    private boolean loadFailed = false;
    private BaseAdRender.AdLoadListener renderListener;
    private ContainerLayout containerLayout2;
    /**
     * Records whether the page came from a local file; getClickType reports 2 for local and 1 for
     * online.
     */
    private boolean isLocalFile;

    private boolean clickSent = false;
    private boolean adStarted = false;
    private InteractRenderer h5AdController;
    private long startPosition;
    private FrameLayout interactCover;
    private RelativeLayout rootView;
    private RelativeLayout descView;
    private ImageView logoView;


    public BootH5Render(Context context) {
        super(context);
        initViews();
    }



    @Override
    protected View createAdView(List<AdInfo> adData, Context context) {
        // Inflated with no parent; show() later adds it to the container with MATCH_PARENT in both
        // dimensions.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mgmi_boot_h5ad_view,null);
        descView = rootView.findViewById(R.id.des);
        logoView = rootView.findViewById(R.id.mgadlog);
        containerLayout2 = (ContainerLayout) rootView.findViewById(R.id.ivAd);

        // These fill the inherited fields that TitledAdRender's title and tap helpers work on.
        containerLayout = (ContainerLayout) rootView.findViewById(R.id.alertTitleLayout);
        titleView = rootView.findViewById(R.id.tv_alert);

        webView = rootView.findViewById(R.id.bootwebview);
        webView.setWebViewLifeCycleCallback(new WebViewLifeCycleCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    if (webView != null) {
                        try {
                            // For interactive templates the whole root stays invisible until
                            // onPageReady sets alpha back to 1.
                            if (adBean.data.interact_tpid > 0) {
                                rootView.setAlpha(0.0f);

                            }
                            ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
                            if (adBean.data.hideLog == 1) {
                                logoView.setVisibility(View.GONE);
                            } else {
                                logoView.setVisibility(View.VISIBLE);
                            }
                            // Tells the page to begin playback through the JS bridge; any failure
                            // in this block is ignored so the success report below still runs.
                            webView.callHandler("playStart", null, null);
                        } catch (Throwable ignore) {

                        }

                    }
                    // Reaches notifyRendered, which reports load success and fades in the progress
                    // ring.
                    onWebPageLoaded(url, null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                if (renderListener != null) {
                    // 301005 is the code reported for both received errors and intercepted
                    // requests, together with the real URL.
                    renderListener.onLoadError(adBean.data.realUrl,null,301005);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onShouldInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onShouldInterceptRequest(view, request, response);
                // Each call of this callback marks the load as failed, so a later onPageFinished
                // skips the success report.
                loadFailed = true;
                if (renderListener != null) {
                    renderListener.onLoadError(adBean.data.realUrl,null,301005);
                }
            }
        });
        countTimeFrame = (ViewGroup) rootView.findViewById(R.id.counttimeframe);
        // Taps on the ad area report a click with the tap point, the offsets and this layout's
        // current size.
        containerLayout2.setTapclickListener(new ContainerLayout.ContainerTapListener() {

            @Override
            public void onTap(View view, float x, float y, float offsetX, float offsetY) {
                if (adListener != null) {
                    adListener.onClick(null, new ViewBounds(x, y, offsetX, offsetY, containerLayout2.getWidth(), containerLayout2.getHeight()));
                }
            }
        });

        largeLogFrame = (ViewGroup) rootView.findViewById(R.id.largeLog);

        // A custom logo replaces the default boot icon in the large logo frame.
        if (customLogo != null) {
            ViewUtils.addViewSafely(largeLogFrame, customLogo);
        } else {
            ImageView logo = new ImageView(context);
            logo.setImageResource(R.drawable.boot_icon);
            ViewUtils.addViewSafely(largeLogFrame, logo);
        }
        TextView appDec = rootView.findViewById(R.id.mgmi_ad_dec);
        if (adBean.data != null && adBean.data.advertiser != null && !TextUtils.isEmpty(adBean.data.advertiser)) {
            appDec.setText(context.getResources().getString(R.string.mgmi_player_ad));
        } else {
            appDec.setText(context.getResources().getString(R.string.mgmi_player_ad));
        }



        // Tapping the countdown frame acts as skip: it cancels the timer and sends onAdClose
        // instead of onAdFinished.
        countTimeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClick();
            }
        });
        interactCover = rootView.findViewById(R.id.lay_interact_cover);
        // The interactive controller is bound to the WebView before the page load starts.
        initH5Ad();
        loadH5(adBean.data.url);
        return rootView;
    }
    /**
     * duration is in milliseconds. A positive value animates alpha from 0 to 1; zero or less shows
     * the ring at once. Any exception falls back to fully visible.
     */
    public void fadeInProgress(int duration) {
        if (null != progressView){
            try {
                if(duration>0){
                    ViewUtils.setAlphaSafely(progressView, 0f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "alpha", 0f, 1f);
                    animator.setDuration(duration);
                    animator.start();
                } else{
                    ViewUtils.setAlphaSafely(progressView, 1F);
                    ViewUtils.setVisibilitySafely(progressView, View.VISIBLE);
                }

            }catch (Throwable ignore){
                ViewUtils.setAlphaSafely(progressView, 1F);
                ViewUtils.setVisibilitySafely(progressView, View.VISIBLE);
            }

        }
    }

    /**
     * Wraps the WebView in an InteractRenderer. Its listener supplies context, screen size in dp
     * and the interaction config, and reacts to page readiness, touches and interaction state.
     * Most of the remaining callbacks are left empty.
     */
    protected void initH5Ad() {
        h5AdController = new InteractRenderer(webView, new InteractRenderer.InteractListener<BootDataItem>() {

            @Override
            public void onPlayEnd() {

            }

            @Override
            public void onTouchPosition(ViewBounds viewBounds) {
                onAdClick(viewBounds);
            }

            @Override
            public void onWebClick(BootDataItem item, ViewBounds webBounds) {
            }

            @Override
            public void onMuteChange(String isMute) {
            }

            @Override
            public void onShowVoiceButton(String show) {
            }

            @Override
            public void onNativeEventDisabled(String value) {
            }

            @Override
            public void onUserPlayEnd(String playEnd) {
            }

            // Ready signal for the interactive page: marks the ad started, makes the root opaque,
            // starts the countdown and reveals the description, logo and WebView.
            @Override
            public void onPageReady() {
                System.out.println("HUGE h5 onAdStart");
                try {
                    adStarted = true;
                    rootView.setAlpha(1f);
                    startCountdownTimer();
                    ViewUtils.setVisibilitySafely(descView, View.VISIBLE);
                    // hideLog equal to 1 hides the small ad logo; any other value shows it.
                    if (adBean.data.hideLog == 1) {
                        ViewUtils.setVisibilitySafely(logoView, View.GONE);
                    } else {
                        ViewUtils.setVisibilitySafely(logoView, View.VISIBLE);
                    }
                    ViewUtils.setVisibilitySafely(webView, View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public Context getContext() {
                return AdContextHolder.getContext();
            }

            @Override
            public ViewGroup getMediaContainer(int duration) {
                return interactCover;
            }

            @Override
            public AdSize getAdSize() {
                // Screen width and height in pixels are converted to dp through
                // DensityUtils.px2dip before they are passed to the page.
                return new AdSize(
                        DensityUtils.px2dip(
                                AdContextHolder.getContext(),
                                AppUtil.getScreenWidth(AdContextHolder.getContext())
                        ),
                        DensityUtils.px2dip(
                                AdContextHolder.getContext(),
                                AppUtil.getScreenHeight(AdContextHolder.getContext())
                        )
                );
            }

            @Override
            public String getSizeInfo() {
                return new AdSize(
                        DensityUtils.px2dip(
                                AdContextHolder.getContext(),
                                AppUtil.getScreenWidth(AdContextHolder.getContext())
                        ),
                        DensityUtils.px2dip(
                                AdContextHolder.getContext(),
                                AppUtil.getScreenHeight(AdContextHolder.getContext())
                        )
                ).toString();
            }

            @Override
            public int getClickType() {
                return isLocalFile ? 2 : 1;
            }

            // "1" pauses the countdown: the timer is cancelled and one progress update is pushed.
            // "0" resumes it, through onResume when a tick has recorded time left, or by
            // restarting the original timer when none has. Other values are ignored, and nothing
            // happens while no timer exists.
            @Override
            public void onInteractionChange(String stateView) {
                if ("1".equals(stateView)) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        updateCountdown(startPosition, remainingMillis);
                    }
                } else if ("0".equals(stateView)) {
                    if (countDownTimer != null) {
                        if (remainingMillis > 0) {
                            BootH5Render.this.onResume();
                        } else {
                            countDownTimer.start();
                        }
                    }
                }
            }

            @Override
            public void onCreativeInfo(ADCreativeInfo info) {
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }

            // The requested name is not consulted; the same interact_json string, or null without
            // data, is returned for every key.
            @Override
            public String getConfig(String name){
                if(null == adBean  || null == adBean.data){
                    return null;
                }
                return adBean.data.interact_json;
            }
        });
        // Binding is skipped without a bean. In the show() path the bean is set before this runs.
        if (adBean != null) {
            h5AdController.bindJsBridge(new AdDataWrapper().bindBootData(adBean.data));
        }
    }
    /**
     * Forwards a touch from the interactive page as a click, replacing the offsets with the
     * WebView's width and height. The offsets stay -999 when there is no WebView. It then asks the
     * page to hide its overlay.
     */
    private void onAdClick(ViewBounds viewBounds) {
        if (adListener == null){
            return;
        }
        int offsetX = -999;
        int offsetY = -999;
        if (webView != null) {
            offsetX = webView.getWidth();
            offsetY = webView.getHeight();
        }
        viewBounds.setOffsetX(offsetX);
        viewBounds.setOffsetY(offsetY);
        if (!clickSent){
            adListener.onClick(null,viewBounds);
        }
        hideAdOverlay();
    }


    protected void onWebPageLoaded(String url, AdInfo info) {
        notifyRendered();
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setCustomLayoutParams(RelativeLayout.LayoutParams customLayoutParams) {
        this.customLayoutParams = customLayoutParams;
    }

    /**
     * Places the countdown indicator in the count-time frame: the custom view with its optional
     * layout params when one was set, otherwise a CircleProgressView inflated once and reused.
     * Each view is removed from its current parent first so repeated calls can add it again.
     */
    @Override
    public void onPrepare() {
        SourceKitLogger.d("BootH5Render", "refreshCustomUI");
        if (customView != null) {
            ViewUtils.removeViewSafely((ViewGroup) customView.getParent(), customView);
            ViewUtils.addViewSafely(countTimeFrame, customView);
            if (null != customLayoutParams) {
                countTimeFrame.setLayoutParams(customLayoutParams);
            }
        } else {
            if (progressView == null) {
                progressView = (CircleProgressView) LayoutInflater.from(context).inflate(R.layout.mgmi_progressview, null).findViewById(R.id.circleProgressView);
            }
            ViewUtils.removeViewSafely((ViewGroup) progressView.getParent(), progressView);
            ViewUtils.addViewSafely(countTimeFrame, progressView);
        }
    }

    private void reset() {

    }



    @Override
    protected ImageView getImageView() {
        return null;
    }

    /**
     * Entry point for rendering. Without a container, bean or bean data it returns without
     * notifying anyone. When the local file is missing and there is no online URL it reports
     * 600001. The view is built only on the first call and reused afterwards.
     */
    public void show(ViewGroup container, BootAdBean adBean, final BaseAdRender.AdLoadListener listener, BaseAdView.AdViewListener adViewListener) {
        SourceKitLogger.d("BootH5Render", "render");
        this.adBean = adBean;
        this.container = container;
        this.renderListener = listener;
        if (container == null || this.adBean == null || this.adBean.data == null) {
            return;
        }
        if (this.adBean != null && this.adBean.data != null && !FileUtil.fileExists(this.adBean.data.url) && TextUtils.isEmpty(this.adBean.data.interact_online)) {
            if (null != listener) {
                this.renderListener.onLoadError(this.adBean.data.realUrl,null,600001);
            }
            return;
        }
        if (adViewListener != null) {
            this.adListener = adViewListener;
        }
        if (adView == null) {
            adView = createAdView(null, container.getContext());
        }

        // Clamps the duration. For example, 5 stays 5 seconds, while 3, 10 or 12 all become 3. The
        // bean is rewritten only in the clamped case.
        if (this.adBean.data.duration <= 3 || this.adBean.data.duration >= 10  ) {
            this.adBean.data.duration = 3;
            duration = 3;
        } else{
            duration = this.adBean.data.duration;
        }
        // A tick every 200 ms keeps remainingMillis and the progress percentage current. Progress
        // is always measured against the full duration.
        countDownTimer = new CountDownTimer(duration*1000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    remainingMillis = millisUntilFinished;
                    updateCountdown(duration * 1000, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Non-interactive ads count down at once; interactive ones wait for onPageReady.
        if (this.adBean.data.interact_tpid ==0 ){
            startCountdownTimer();
        }
        if (null != adView) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.addViewSafely(container, adView, flp);
        } else {
            onClose();
            if (adListener != null) {
                adListener.onAdFinished();
            }
        }
    }

    /**
     * Computes the elapsed percentage. For a 5000 ms duration with 2000 ms remaining,
     * 100*3000/5000 gives 60. Remaining values above the duration produce no update. The listener
     * receives the remaining milliseconds, not the percentage.
     */
    private void updateCountdown(long duration, long remaining) {
        if(remaining <= duration){
            int percent = (int)(100*(duration-remaining)/duration);
            if(progressView!=null){
                progressView.setProgress(percent);
            }
            if (null != renderCallback) {
                renderCallback.onAdListener(AdPlayerHost.AdEvent.AD_COUNTDOWN_NOTIFY, new CustomBootAdBean().setAdCurrentPosition(remaining));
            }
        }
    }

    /**
     * Clearing the field means later pause, resume or release calls find no timer to cancel.
     */
    private void onCountdownFinish() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(adListener!=null){
            adListener.onAdFinished();
        }
    }
    private void onSkipClick(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(adListener!=null){
            adListener.onAdClose(null);
        }
    }
    /**
     * Any exception while setting up or starting the load is printed and not rethrown.
     */
    protected void loadH5(String adUrl) {
        try {
            loadH5Ad();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Installs the JS callbacks and then chooses the page source. A jump stores the target URL on
     * the bean and reports a click without bounds. A size request returns the screen in dp. A
     * monitor event with a non-empty URL is reported after UrlUtil adds the bid.
     */
    private void loadH5Ad() {
        SourceKitLogger.d("BootH5Render", "loadH5ad 1");
        webView.setWebViewJsCallBack(new JsBridgeCallback() {
            @Override
            public void onJumpPage(@Nullable String value, String url) {
                adBean.data.webviewClickUrl = url;
                if (null  != adListener){
                    adListener.onClick(null,null);
                }
            }

            @Override
            public String getSize() {
                SourceKitLogger.d("BootH5Render", "loadH5ad width="+DensityUtils.px2dip(context, AppUtil.getScreenWidth(context))+"@@@"+DensityUtils.px2dip(context, AppUtil.getScreenHeight(context)));
                return  new ADSize(
                        DensityUtils.px2dip(context, AppUtil.getScreenWidth(context)),
                        DensityUtils.px2dip(context, AppUtil.getScreenHeight(context))
                ).toString();
            }

            @Override
            public void onAdMonitor(@Nullable String name, String arg1) {
                if(!TextUtils.isEmpty(arg1)) {
                    AdNetwork.getInstance(context).getAdLoader().onReportUrl(UrlUtil.buildUrl(arg1, adBean.data.bid, context));
                }
            }
        });

        // clk_area equal to 1 limits clicks to the title container's tap listener; otherwise the
        // WebView gets its own setup instead.
        if(isClickAreaEnabled()){
            bindTapListener();
        } else{
            webView.initHoneycombFeatures();
        }



        if(adBean!=null && adBean.data!=null && FileUtil.fileExists(adBean.data.url)){
            webView.loadUrl("file://" + adBean.data.url );
            isLocalFile = true;
        } else if(adBean!=null && adBean.data!=null && !FileUtil.fileExists(adBean.data.url)){
            webView.loadUrl(adBean.data.interact_online);
            isLocalFile = false;
        } else {
            onClose();
            if (renderListener!=null){
                renderListener.onLoadError(adBean.data.realUrl,null,600001);
            }
        }
    }

    /**
     * Reports success with the creative URL, marks the render as reported and fades the progress
     * ring in over 500 ms.
     */
    private void notifyRendered() {
        if (renderListener!=null){
            renderListener.onLoadSuccess(adBean.data.url,null);
        }
        renderReported = true;
        fadeInProgress(500);

    }

    private void initViews() {
    }




    @Override
    public void onClose() {
        if (adListener != null) {
            adListener.onAdClose(null);
        }
    }


    /**
     * Cancels the countdown and drops the bean; methods that read adBean.data afterwards would
     * throw.
     */
    @Override
    public void release() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        reset();
        adBean = null;
    }

    /**
     * Cancels the timer but keeps remainingMillis so onResume can continue from the same point.
     */
    @Override
    public void onPause() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }



    /**
     * Rebuilds the timer from the recorded time left. For example, a pause at 2400 ms gives a new
     * 2400 ms timer whose progress still uses duration*1000 as the total. If no tick has recorded
     * time yet, the ad finishes at once.
     */
    @Override
    public void onResume() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        if(remainingMillis > 0){
            countDownTimer = new CountDownTimer(remainingMillis, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 0) {
                        remainingMillis = millisUntilFinished;
                        updateCountdown(duration * 1000, millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            countDownTimer.start();
        } else{
            onCountdownFinish();
        }
    }
    private void hideAdOverlay() {
        if (webView!=null){
            webView.callHandler("hideAd",null,null);
        }
    }

    /**
     * Records the duration in seconds as the start position before starting. Any throwable, such
     * as one raised when the timer field has been cleared, is swallowed.
     */
    private void startCountdownTimer(){
        try {
            startPosition = duration;
            countDownTimer.start();
        }catch (Throwable ignore){

        }

    }

}
