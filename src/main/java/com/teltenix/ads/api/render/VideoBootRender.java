/*
 * Plays a muted full-screen video boot ad and reports its progress and tracking events. The
 * constructor creates the video view, a ticker and the player listeners. show stores the bean,
 * resets the tracking flags and URL lists from it, builds and adds the view, and starts playback,
 * which also sends impressions. Each tick reads the player position, updates the progress circle
 * and the countdown notification, and sends the quartile and completion pings once each, routed by
 * the bean's sdk value. Completion, player errors, reaching the configured duration and the skip
 * button all go through onClose, which stops and resets the player and removes the view a second
 * later.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hunantv.media.report.ReportParams;
import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.dynamicview.CircleProgressView;
import com.renvivel.dynamicview.ContainerFrameLayout;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.netlib.http.HttpClient;
import com.teltenix.R;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView.AdViewListener;
import com.teltenix.model.AdInfo;
import com.teltenix.net.request.HttpRequest;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.tracking.Tracker;

import java.util.List;

public class VideoBootRender extends TitledAdRender implements PeriodicTicker.TickListener {
    private MgtvVideoView videoView;
    private Point screenSize;
    private CircleProgressView progressView;
    private ViewGroup countdownFrame;
    private PeriodicTicker progressTicker;
    /**
     * -1 means not yet read; the first tick after playVideo fetches it from the player. It is used
     * only for the remaining time in notifications, since progress is measured against the bean
     * duration.
     */
    private int videoDuration = -1;
    private ContainerFrameLayout adContainer;
    protected View overrideView;//可自定义倒计时view
    protected RelativeLayout.LayoutParams customLayoutParams;//自定义倒计时包裹布局属性
    private boolean firstFrameShown = false;
    /**
     * Load listener from show; it is told of success when the first frame renders.
     */
    private AdLoadListener adListener3;
    /**
     * Created on the main looper the first time release runs, and reused after that.
     */
    private Handler handler;


    /**
     * Each flag lets its ping go out once per show; resetTracking clears all four.
     */
    private boolean firstQuartileSent;
    private boolean midpointSent;
    private boolean thirdQuartileSent;
    private boolean completeSent;

    //VAST
    private List<String> firstQuartileUrls;
    private List<String> midpointUrls;
    private List<String> thirdQuartileUrls;
    private List<String> completeUrls;
    private List<String> impressionUrls;
    /**
     * Error URL template whose [ERRORCODE], [ERRORMSG] and [ERRORURL] placeholders are filled by
     * onPlayerError.
     */
    private String errorUrl;

    /**
     * The player is built and configured once here and reused across shows. It starts invisible
     * and is shown only at the first rendered frame.
     */
    public VideoBootRender(Context context) {
        super(context);
        SourceKitLogger.d("mgmi","BootVideoRender new");
        firstFrameShown = false;
        this.videoView = new MgtvVideoView(context);
        ReportParams params = new ReportParams()
                .setVideoSession(ReportParams.createSessionID(context))
                .setVideoType( ReportParams.VideoType.AD_BOOT);
        videoView.setReportParams(params);

        this.videoView.setBufferTimeout(1000);
        this.videoView.setAspectRatio(1);
        this.videoView.setVisibility(View.INVISIBLE);
        // The ticker is created here but only starts, with this render as its listener, in
        // playVideo.
        this.progressTicker = new PeriodicTicker(200);
        this.initPlayerListeners();
        this.init();
    }

    /**
     * Inflates the layout and adds the shared video view to the ad container at full screen size.
     * Returns null when no screen size is available, and show treats that as a failure that closes
     * and finishes the ad. The data argument is not read.
     */
    @Override
    protected View createAdView(List<AdInfo> data, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mgmi_video_boot_ad_ui, null);
        containerLayout = (ContainerLayout)view.findViewById(R.id.alertTitleLayout);
        titleView = (TextView)view.findViewById(R.id.tv_alert);
        adContainer = (ContainerFrameLayout) view.findViewById(R.id.ivAd);

        screenSize = AppUtil.getScreenSize(context);
        AppUtil.adjustScreenSize(screenSize);
        if(screenSize==null){return null;}
        FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLp.width = screenSize.x;
        videoLp.height = screenSize.y;
        ViewUtils.addViewSafely(adContainer, videoView, videoLp);

        countdownFrame = (ViewGroup) view.findViewById(R.id.counttimeframe);
        countdownFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });


       // Zero volume on both channels keeps the boot video silent.
       videoView.setVolume(0.0f, 0.0f);
        // Only a missing resource is caught here; adBean must already be set by show.
        try {
            TextView mgmi_ad_dec = (TextView) view.findViewById(R.id.mgmi_ad_dec);
            ImageView hightQuality = (ImageView) view.findViewById(R.id.mgadlog);
            RelativeLayout rlLog = (RelativeLayout) view.findViewById(R.id.des);
            if(adBean.data.hideLog == 1){
                ViewUtils.setVisibilitySafely(hightQuality,View.GONE);
            }else{
                ViewUtils.setVisibilitySafely(hightQuality,View.VISIBLE);
                if(adBean.data == null || adBean.data.advertiser == null || TextUtils.isEmpty(adBean.data.advertiser)){
                    mgmi_ad_dec.setText(context.getResources().getString(R.string.mgmi_player_ad));
                }else{
                    mgmi_ad_dec.setText(context.getResources().getString(R.string.mgmi_player_ad));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The container, bean and load listener are stored before the null check, so they are replaced
     * even when show returns early. Tracking is reset from the bean before playback, so a reused
     * render sends each ping again.
     */
    public void show(ViewGroup container, BootAdBean adBean, AdLoadListener adListener2, AdViewListener adListener) {
       this.container = container;
       this.adBean = adBean;
        this.adListener3 = adListener2;
        if(container == null || this.adBean==null || this.adBean.data==null){
            return;
        }
        resetTracking();
        if(adListener != null){
            this.adListener = adListener;
        }
        if(adView == null){
            adView = createAdView(null,container.getContext());
        }

        // adView is null only when createAdView found no screen size; the ad is then closed and
        // finished without playing.
        if(adView!=null){
            ViewUtils.addViewSafely(container, adView);
            playVideo(this.adBean.data.url);
            updateTitle();
        }else{
            this.onClose();
            if (this.adListener != null) {
                this.adListener.onAdFinished();
            }
        }
    }

    public void setOverrideView(View view){
        this.overrideView = view;
    }

    public void setCustomLayoutParams(RelativeLayout.LayoutParams lp){
        this.customLayoutParams = lp;
    }

    private void init() {

    }

    private void initTracking() {
    }

    /**
     * Clears the cached duration so the next tick reads the new video's length. Impressions are
     * sent as soon as playback starts, not at the first frame.
     */
    private void playVideo(String url) {
        this.videoDuration = -1;
        this.videoView.setVideoPath(url);
        this.videoView.start();
        this.progressTicker.start();
        this.progressTicker.addListener(this);
        this.sendImpressions();
    }

    /**
     * Removing the tick listener stops onTick from reaching this render after playback stops.
     */
    private void stopVideo() {
        if (this.videoView != null) {
            this.videoView.stop();
            this.progressTicker.removeListener(this);
        }

    }

    /**
     * Stops playback and ticks, clears the player's source and state, releases the ticker, and
     * then schedules removal of the view through release.
     */
    @Override
    public void onClose() {
        this.stopVideo();
        this.initTracking();
        if (this.videoView != null){
            this.videoView.cleanUri();
            this.videoView.reset();
        }
        this.firstFrameShown = false;
        progressTicker.release();
        this.release();
    }

    /**
     * Removes the ad view from the container one second later on the main thread and clears
     * adView, so the next show builds a fresh view. container and adView are read when the
     * runnable runs, not when it is posted.
     */
    @Override
    public void release() {

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.removeViewSafely(container, adView);
                adView = null;
            }
        }, 1000);
    }

    /**
     * Fills the countdown frame with the override view, applying the custom params to the frame
     * when given, or with the progress circle inflated on first use. Each view is detached from
     * its old parent first, and countdownFrame must exist from createAdView.
     */
    @Override
    public void onPrepare() {
        if(overrideView!=null){
            ViewUtils.removeViewSafely((ViewGroup) overrideView.getParent(), overrideView);
            ViewUtils.addViewSafely(countdownFrame, overrideView);
            if(null != customLayoutParams){
                countdownFrame.setLayoutParams(customLayoutParams);
            }
        } else {
            if (progressView == null) {
                progressView = (CircleProgressView) LayoutInflater.from(context).inflate(R.layout.mgmi_progressview, null).findViewById(R.id.circleProgressView);
            }
            ViewUtils.removeViewSafely((ViewGroup) progressView.getParent(), progressView);
            ViewUtils.addViewSafely(countdownFrame, progressView);
        }
    }

    /**
     * Routes player callbacks: prepared binds taps and fits the layout, completion and errors
     * close the ad, and the first-frame info event shows the video.
     */
    private void initPlayerListeners() {
        videoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                onPrepared2();
            }
        });
        videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int type, int stateType) {
                onCompletion2();
            }
        });
        videoView.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public boolean onError(int type, int subtype) {
                onPlayerError(type, subtype);
                return true;
            }
        });

        videoView.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    // 首帧已渲染
                    case 900: {
                        onFirstFrame();
                        onPlayerReady();
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void onPlayerReady() {
    }

    /**
     * Reads adBean.data, so the bean must still be set when the frame arrives.
     */
    private void onFirstFrame() {
        SourceKitLogger.d("mgmi","onFirstFrameout");
        videoView.setVisibility(View.VISIBLE);

        if(adListener3 !=null){
            adListener3.onLoadSuccess(adBean.data.url,null);
        }
        firstFrameShown = true;
    }

    /**
     * Fits the video to the screen. A video relatively taller than the screen takes full width and
     * overflows in height; otherwise it takes full height and its width follows. Example: a
     * 1080x1920 video on a 1080x2400 screen has ratio 1.78, below 2.22, so it gets height 2400 and
     * width 1350, centred. With an unknown video size, the layout from createAdView stays in
     * place.
     */
    private void adjustVideoLayout() {
        int videoW = videoView.getVideoWidth();
        int videoH = videoView.getVideoHeight();
        if(videoH <= 0 || videoW<=0){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = screenSize.x;
            lp.height = screenSize.y;
           return;
        }
        float videoR = (float) videoH/videoW;
        float screenR = (float) screenSize.y/screenSize.x;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if(videoR>screenR){
            lp.width = screenSize.x;
            lp.height = (int) (screenSize.x*videoR);
        }else{
            float videoR2 =(float) videoW/videoH;
            lp.height = screenSize.y;
            lp.width = (int) (lp.height * videoR2);
        }
        videoView.setLayoutParams(lp);
    }

    /**
     * Ticks are ignored until both the position and the duration are positive. Only the highest
     * band reached is checked on each tick, so a jump from 20% to 60% sends the midpoint ping and
     * skips the first-quartile ping.
     */
    @Override
    public void onTick() {
        if (videoDuration == -1) {
            videoDuration = videoView.getDuration();
        }
        int currentPosition = videoView.getCurrentPosition();
        if(currentPosition<=0  || videoDuration<=0){return;}
        int progress = calculateProgressPercent(currentPosition);
        if (progressView != null && progress != -1 )
            progressView.setProgress(progress);
        if (renderCallback != null) {
            // The remaining time comes from the player's own duration, which can differ from the
            // bean duration that drives progress.
            renderCallback.onAdListener(AdPlayerHost.AdEvent.AD_COUNTDOWN_NOTIFY, new CustomBootAdBean().setAdCurrentPosition(videoDuration - currentPosition));
        }

        if(progress>=100){
            if(!completeSent) {
                if (completeUrls != null && completeUrls.size() > 0) {
                    for (String url : completeUrls) {
                        sendCompleteTracking(url, adContainer);
                    }
                }
                completeSent = true;
            }
        }else if(progress>=75){
            if(!thirdQuartileSent) {
                if (thirdQuartileUrls != null && thirdQuartileUrls.size() > 0) {
                    for (String url : thirdQuartileUrls) {
                        sendTracking(url, adContainer);
                    }
                }
                thirdQuartileSent = true;
            }
        }else if(progress>=50){
            if(!midpointSent){
                if (midpointUrls != null && midpointUrls.size() > 0) {
                    for (String url : midpointUrls) {
                        sendTracking(url, adContainer);
                    }
                }
                midpointSent = true;
            }
        }else if(progress>=25){
            if(!firstQuartileSent) {
                if (firstQuartileUrls != null && firstQuartileUrls.size() > 0) {
                    for (String url : firstQuartileUrls) {
                        sendTracking(url, adContainer);
                    }
                }
                firstQuartileSent = true;
            }
        }
    }

    /**
     * Progress is measured against the bean duration, not the video length, with a floor of 3
     * seconds written back to the bean. Example: a duration of 5 and a position of 3750 ms give
     * 3750*100/5000 = 75. At or past the duration it closes the ad, reports onAdFinished and
     * returns 100, so onTick then sends the completion ping.
     */
    private int calculateProgressPercent(float currentPosition){
        int durationTotal = 0 ;
        if(this.adBean.data.duration<3){
            this.adBean.data.duration = 3;
            durationTotal = 3000;
        }else{
            durationTotal = this.adBean.data.duration*1000;
        }
        if (currentPosition > durationTotal) {
            this.onClose();
            if (this.adListener != null) {
                this.adListener.onAdFinished();
            }
            return 100;
        } else if (currentPosition == durationTotal) {
            this.onClose();
            if (this.adListener != null) {
                this.adListener.onAdFinished();
            }
            return 100;
        } else {
            return (int) (currentPosition * 100f / durationTotal);
        }
    }

    @Override
    protected ImageView getImageView() {
        // A video ad has no image view.
        return null;
    }

    /**
     * Copies the tracking URL lists and the error template from the bean. Any list may be null,
     * and every sender checks for that.
     */
    private void resetTracking(){
       firstQuartileSent = false;
       midpointSent = false;
       thirdQuartileSent = false;
       completeSent = false;
        //VAST
         firstQuartileUrls = adBean.data.firstQuartile;
         midpointUrls = adBean.data.midpoint;
         completeUrls = adBean.data.complete;
         thirdQuartileUrls = adBean.data.thirdQuartile;
         impressionUrls = adBean.data.impression;
         errorUrl = adBean.data.err;
    }

    /**
     * Routes by sdk: 3 sends a video exposure tied to the ad container, 1 a plain exposure, and
     * any other value a direct HTTP request. The two Tracker paths first pass the URL through
     * HttpClient.buildUrl and pass mk == 1 as a flag. Null entries are skipped.
     */
    private void sendImpressions() {
        if(adBean.data.sdk == 3){
            if (impressionUrls != null && impressionUrls.size() > 0) {
                for (String url : impressionUrls) {
                    if (url != null) {
                       Tracker.videoExpose(HttpClient.buildUrl(url,context), adContainer,1,adBean.data.mk == 1);
                    }
                }
            }
        }else if(adBean.data.sdk == 1){
            if (impressionUrls != null && impressionUrls.size() > 0) {
                for (String url : impressionUrls) {
                    if (url != null) {
                        Tracker.expose(HttpClient.buildUrl(url,context),adBean.data.mk ==1);
                    }
                }
            }
        }else{
            if (impressionUrls != null && impressionUrls.size() > 0) {
                for (String url : impressionUrls) {
                    if (url != null) {
                        HttpClient.send(new HttpRequest().setType(1).setUrl(url),null);
                    }
                }
            }
        }
    }

    /**
     * Uses the same sdk routing as impressions, but sends the URL as given, without buildUrl.
     */
    private void sendTracking(String url,View container) {
        if(adBean.data.sdk == 3){
            Tracker.videoExpose(url, container,1,adBean.data.mk == 1);
        }else if(adBean.data.sdk == 1){
            Tracker.expose(url, adBean.data.mk == 1);
        }else{
            HttpClient.send(new HttpRequest().setType(1).setUrl(url),null);
        }
    }
    /**
     * Unlike sendTracking, sdk 3 uses a plain exposure here rather than a video exposure.
     */
    private void sendCompleteTracking(String url,View container) {
        if(adBean.data.sdk == 3){
            Tracker.expose(url, adBean.data.mk == 1);
        }else if(adBean.data.sdk == 1){
            Tracker.expose(url, adBean.data.mk == 1);
        }else{
            HttpClient.send(new HttpRequest().setType(1).setUrl(url),null);
        }
    }

    /**
     * Closes first, sends the completion pings only if onTick has not already sent them, and then
     * reports the ad finished.
     */
    private void onCompletion2() {
        this.onClose();
        if(!completeSent) {
            if (completeUrls != null && completeUrls.size() > 0) {
                for (String url : completeUrls) {
                    sendCompleteTracking(url, adContainer);
                }
            }
            completeSent = true;
        }

        if (this.adListener != null) {
            this.adListener.onAdFinished();
        }

    }

    /**
     * The message joins the type and subtype digits: type 1 and subtype 23 give "123". The
     * template gets error code 400 and the URL-encoded message and video URL, then goes out as a
     * plain request. The local errorUrl holds the video URL and hides the template field.
     */
    private void onPlayerError(int type, int subtype) {
        SourceKitLogger.d("mgmi", "onPlayerError");

        String errorMsg = String.valueOf(type) + String.valueOf(subtype);
        String errorUrl =adBean.data.url;
        if(!TextUtils.isEmpty(this.errorUrl)){
            String parsedErrorUrl =this.errorUrl.replace("[ERRORCODE]","400")
                    .replace("[ERRORMSG]",errorMsg == null? "null" : UrlUtil.encode(errorMsg))
                    .replace("[ERRORURL]",errorUrl == null? "null" : UrlUtil.encode(errorUrl));
            HttpClient.send(new HttpRequest().setType(1).setUrl(parsedErrorUrl),null);
        }
        this.onClose();
        if (this.adListener != null) {
            this.adListener.onAdFinished();
        }

    }

    /**
     * A skip reports a close, not a finish.
     */
    private void onSkipClicked() {
        this.onClose();
        if (this.adListener != null) {
            this.adListener.onAdClose(null);
        }
    }

    /**
     * Taps are bound only once the player is prepared, and the layout is then fitted to the
     * now-known video size. The tap handler reads container, which show sets.
     */
    private void onPrepared2() {
        if(isClickAreaEnabled()){
            bindTapListener();
        }else{
            adContainer.setTapclickListener(new ContainerFrameLayout.TapListener() {
                @Override
                public void onTap(View touchView, float x, float y, float rawX, float rawY) {
                    if(adListener != null) {
                        adListener.onClick(null,new ViewBounds(x, y, rawX, rawY, container.getWidth(), container.getHeight()));
                    }
                }
            });
        }
        adjustVideoLayout();
    }

    /**
     * Pauses the player only while it is playing; the ticker stops either way, so no progress
     * updates or pings happen while paused.
     */
    @Override
    public void onPause() {
        if(videoView!=null){
            if( videoView.isPlaying() ) {
                videoView.pause();
            }
        }
        progressTicker.stop();
    }

    /**
     * Restarts the player and the ticker; the tick listener added in playVideo stays registered
     * unless stopVideo has removed it.
     */
    @Override
    public void onResume() {
        if(videoView!=null){
            videoView.start();
        }
        progressTicker.start();
    }
}
