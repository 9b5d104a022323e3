/*
 * Wraps a pre-roll video ad: the constructor checks the media, the placement id and the app
 * package through ConfigManager, and only when all three pass does it build an AdViewConfig, an
 * MgtvVideoView-backed AdPlayer and an AdViewListener from MgmiSdk. Control runs in two
 * directions. Host calls such as loadAd, pause and resume, and screen-mode notices are passed to
 * the AdViewListener as AdPlayerEvent values. The ad SDK calls back through an AdPlayerHost whose
 * onAdListener turns AdEvent values into MediaListener callbacks and click handling. Listeners
 * installed by initPlayer report the video view's playback state back to the loader, and finish
 * releases the view and the loader.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hunantv.media.report.ReportParams;
import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.brower.CustomWebActivity;
import com.renvivel.download.DownloadManager;
import com.renvivel.mgutil.FileOpener;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.CommonDialog;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.core.MgmiSdk;
import com.teltenix.core.PlayerController;
import com.teltenix.params.AdParams;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.ConversionType;

import java.lang.ref.WeakReference;

/**
 * One instance drives one ad slot. It is usable only after the constructor's valid branch has run;
 * otherwise the loader stays null and the public methods below do nothing.
 */
public class PreRollVideoAd {

    /**
     * Request settings (style, widget type, params, host, container, player) that the constructor
     * fills and loadAd adjusts and passes to load().
     */
    private AdViewConfig mAdsRequestInterface;
    /**
     * Loader returned by MgmiSdk.createAd. It is null whenever a configuration check failed, which
     * is why nearly every method null-checks it before forwarding an event.
     */
    private AdViewListener mAdsLoaderInterface;
    private MgtvVideoView mMgtvVideoView;
    /**
     * Held weakly so the ad does not keep the host's container alive. It is read as a size
     * fallback when no MediaListener is set.
     */
    private WeakReference<ViewGroup> mViewParent;
    private static String TAG = "PreRollVideoAd";
    /**
     * Set only at the very end of the valid constructor branch, so loadAd is a no-op for an
     * instance that failed a check.
     */
    private boolean hasInit;
    /**
     * Chooses the widget type in loadAd: true keeps "ADS_OFFVIDEO_ONLINE", false switches to
     * "ADS_ONLINE_VIDEO".
     */
    private boolean isLocalPlay;
    private MediaListener mMediaListener;
    /**
     * Static, so changing it through setIsopenInerBrowser on any instance changes click handling
     * for every instance.
     */
    public static boolean isopenInerBrowser = true;
    /**
     * Static copy of the last mode passed to noticePlayViewMode, shared by all instances.
     */
    public static int viewMode=0;
    public static final int TO_HALF_SCREEN=0;
    public static final int TO_FULL_SCREEN=1;

    private AdPlayer adPlayer;
    public PreRollVideoAd(@NonNull Activity context,
                          @NonNull ViewGroup adRoot,
                          @NonNull String ads_Spec,
                          String pid,
                          @NonNull MediaListener mediaListener,
                          int adStyle,
                          boolean mgtvAdSdkTest,
                          TParams tparams) {
        SourceKitLogger.d(TAG,"PreRollVideoAd");

        // Stored before the checks, so it is set even when the constructor bails out early.
        mViewParent = new WeakReference<>(adRoot);


        // The three checks run in order, and only the first failure is reported to the listener
        // through onNoAd, with codes 5008, 5007 and 5006. None of the failing branches assigns
        // mMediaListener or hasInit.
        if (!ConfigManager.getInstance().isNotBlacklisted()) {
            SourceKitLogger.d(TAG,"ssp error");
            if (mediaListener != null) {
                AdError error = new AdError(5008, "媒体黑名单");
                mediaListener.onNoAd(error);
            }
            return;
        }else if(!ConfigManager.getInstance().isPidAllowed(pid)){
            SourceKitLogger.d(TAG,"ssp pid error");
            if (mediaListener != null) {
                AdError error = new AdError(5007, "广告位黑名单");
                mediaListener.onNoAd(error);
            }
        }else if (!ConfigManager.getInstance().checkPackageValid(context, context.getPackageName())){
            SourceKitLogger.d(TAG,"package error");
            if(mediaListener != null){
                AdError error = new AdError(5006,"包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK");
                mediaListener.onNoAd(error);
            }
        }else{
            // The test flag is recorded globally here. The same flag also disables ads on the
            // request a few lines below.
            DeviceInfo.setInitialized(mgtvAdSdkTest);


            // The video view must exist before the AdPlayer is built from it further down.
            initPlayer(context);

            mAdsRequestInterface=new AdViewConfigImpl();
            this.mMediaListener = mediaListener;

            mAdsRequestInterface.setAdStyle(adStyle);
            AdParams adParams=new AdParams(ads_Spec,pid);
            // Without tparams the request carries only the spec and the pid, and the "from" value
            // used below is null.
            if(null!=tparams){
                adParams.setVideoId(tparams.getVid());
                adParams.setTrace(tparams.getNid());
                adParams.setFlag(tparams.getISVip());
                adParams.setPriority(tparams.getIspay());
                adParams.setInterval(tparams.getIspreview());
                adParams.setOffset(tparams.getHid());
                adParams.setTotal(tparams.getChid());
                adParams.setMediaType(tparams.getFrom());
                // The source URL is set only when tparams provides a non-empty string, so adParams
                // keeps its default otherwise.
                if(!TextUtils.isEmpty(tparams.getAdParams())){
                    adParams.setSourceUrl(tparams.getAdParams());
                }
                adParams.setPosition(tparams.getPosition());

            }
            String from = tparams != null ? tparams.getFrom() : null;
            // The page type comes from "from" without regard to case. For example, "VOD" gives
            // nonVod=false and detail=false; "Detail" gives nonVod=true and detail=true; a null
            // value gives nonVod=true and detail=false.
            mAdsRequestInterface.setNonVod(!("vod".equalsIgnoreCase(from)));
            mAdsRequestInterface.setDetailPage("detail".equalsIgnoreCase(from));
            mAdsRequestInterface.setAdParams(adParams);
            if (mgtvAdSdkTest){
                mAdsRequestInterface.setAdEnabled(false);
            }

            // Default widget type. loadAd overwrites it from isLocalPlay before each load.
            mAdsRequestInterface.setWidgetType("ADS_OFFVIDEO_ONLINE");
            mAdsRequestInterface.setAdHost(
                    new AdPlayerHost(){

                        @Override
                        public boolean isContentPlaying() {
                            return mMediaListener.isContentPlaying();
                        }

                        @Override
                        public int getContentCurrentPosition() {
                            return mMediaListener.getCurrentTime();
                        }
                        @Override
                        public int getVideoHeight() {
                            // Prefers the size reported by the MediaListener. Without one it falls
                            // back to the container's measured height, and returns 0 if the
                            // container is gone or the lookup throws.
                            if (mMediaListener != null){
                                return mMediaListener.getVideoHeight();
                            }else{
                                try{
                                    if (mViewParent == null || mViewParent.get() == null){
                                        return 0;
                                    }
                                    return mViewParent.get().getHeight();
                                }catch (Throwable e){
                                    e.printStackTrace();
                                    return 0;
                                }

                            }
                        }

                        @Override
                        public boolean isFullScreen() {
                            return mMediaListener.isFullScreen();
                        }

                        @Override
                        public int getVideoWidth() {
                            // Same fallback rule as getVideoHeight, using the container's width.
                            if (mMediaListener != null){
                                return mMediaListener.getVideoWith();
                            }else{
                                try{
                                    if (mViewParent == null || mViewParent.get() == null){
                                        return 0;
                                    }
                                    return mViewParent.get().getWidth();
                                }catch (Throwable e){
                                    e.printStackTrace();
                                    return 0;
                                }

                            }
                        }

                        @Override
                        public void onAdListener(AdEvent event, @Nullable AdInfo widgetInfo) {

                            // Maps each SDK event to one MediaListener callback. Several different
                            // events (positive start, VIP start, resume, AD_FINISH) all end in
                            // onAdComplete, while PAUSE_POSITIVE_REQUESTED ends in onAdPrepared.
                            if (AdEvent.START_POSITIVE_REQUESTED.equals(event)){
                                setAdBackground(0);
                                mMediaListener.onAdComplete();

                                SourceKitLogger.d(TAG,"PreRollVideoAd START_POSITIVE_REQUESTED onAdComplete");
                            }else if (AdEvent.START_PLAY_AD.equals(event)){
                                SourceKitLogger.d(TAG,"PreRollVideoAd  @@@@START_PLAY_AD");
                            }else if (AdEvent.PAUSE_POSITIVE_REQUESTED.equals(event)){
                                setAdBackground(0);
                                mMediaListener.onAdPrepared();

                                SourceKitLogger.d(TAG,"PreRollVideoAd PAUSE_POSITIVE_REQUESTED onAdPrepared");
                            }else if (AdEvent.AD_REQUEST_FAIL.equals(event)){
                                setAdBackground(0);
                                // The error code and message come from the AdInfo that accompanies
                                // the failure event.
                                mMediaListener.onNoAd(new AdError(widgetInfo.getErrorCode(), widgetInfo.getErrorMsg()));
                                SourceKitLogger.d(TAG,"PreRollVideoAd AD_REQUEST_FAIL onNoAd");
                            }else if (AdEvent.VIP_START_POSITIVE_REQUESTED.equals(event)){
                                setAdBackground(0);
                                mMediaListener.onAdComplete();

                                SourceKitLogger.d(TAG,"PreRollVideoAd VIP_START_POSITIVE_REQUESTED onNoAd");
                            }else if (AdEvent.RESUME_POSITIVE_REQUESTED.equals(event)){
                                setAdBackground(0);
                                mMediaListener.onAdComplete();
                                SourceKitLogger.d(TAG,"PreRollVideoAd RESUME_POSITIVE_REQUESTED onAdComplete");
                            }else if (AdEvent.FULLSCREEN_REQUESTED.equals(event)){
                                mMediaListener.onClickFullScreenButton();
                                SourceKitLogger.d(TAG,"PreRollVideoAd FULLSCREEN_REQUESTED onClickFullScreenButton");
                            }else if (AdEvent.HALFSCREEN_REQUESTED.equals(event)){
                                // Both HALFSCREEN_REQUESTED and BACK_BUTTON_REQUEST are reported
                                // to the host as a back-button click.
                                mMediaListener.onClickBackButton();
                                SourceKitLogger.d(TAG,"PreRollVideoAd FULLSCREEN_REQUESTED onClickFullScreenButton");
                            }else if (AdEvent.BACK_BUTTON_REQUEST.equals(event)){
                                mMediaListener.onClickBackButton();
                                SourceKitLogger.d(TAG,"PreRollVideoAd BACK_BUTTON_REQUEST onClickBackButton");
                            }else if (AdEvent.AD_REQUEST_SUCCESS.equals(event)){
                                mMediaListener.onAdRequestSuccess();
                                SourceKitLogger.d(TAG,"PreRollVideoAd AD_REQUEST_SUCCESS  widgetInfo.getWidgetType() = " + widgetInfo.getWidgetType());
                            }else if (AdEvent.PLAYER_PROGRESS_UPDATE.equals(event)){
                                if (widgetInfo != null){
                                    // The remaining ad time is truncated to an int, so a remaining
                                    // value of 4.9 is reported as 4.
                                    mMediaListener.onUpdateAdTime((int) widgetInfo.getAdDurationRemain());
                                }
                            }else if (AdEvent.AD_BACK_PICTURE_IS_SHOW.equals(event)){
                                if (widgetInfo != null){
                                    mMediaListener.onAdStart();
                                }
                            }else if (AdEvent.AD_BACK_PICTURE_IS_FINISH.equals(event)){
                                if (mAdsLoaderInterface != null){
                                    setAdBackground(0);
                                    // When the back picture finishes, AD_PLAY_END is sent to the
                                    // loader, the same event the completion listener sends when
                                    // the video itself ends.
                                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_PLAY_END,"");
                                }

                            }else if (AdEvent.AD_FINISH.equals(event)){
                                if (widgetInfo != null){
                                    mMediaListener.onAdComplete();
                                }

                            } else if (AdEvent.JUMP_SCHEMA.equals(event) || AdEvent.JUMP_VIP.equals(event) ||AdEvent.JUMP_HARFSCREEN_SCHEMA.equals(event)||AdEvent.LOAD_HARFSCREEN_SCHEMA.equals(event)){
                                if (context != null && widgetInfo != null){
                                    // With the in-app browser enabled, download links go to
                                    // DownloadManager and all other links open CustomWebActivity.
                                    // With it disabled, the click URL is handed to the host
                                    // through onAdClick(url).
                                    if(isopenInerBrowser){

                                        if(FileOpener.isDownloadUrl(widgetInfo.getClickUrl(),null)) {
                                            // The confirmation dialog is shown only when the ad
                                            // marks the click as leaving the app. Any other away
                                            // type starts the download at once.
                                            if (null != widgetInfo && widgetInfo.getAwayAppType() == AwayAppType.AWAY_APP_TYPE_YES) {
                                                // Ask the user before starting the download
                                                CommonDialog dialog = new CommonDialog(context);
                                                dialog.setTitleText((CharSequence) context.getResources().getString(R.string.mgmi_confirm_download))
                                                        .setLeftTextResource(R.string.mgmi_common_cancel)
                                                        .setRightTextResource(R.string.mgmi_common_confim)
                                                        .setOutsideCancelable(false)
                                                        .setCallback(new CommonDialog.DismissListener(dialog) {
                                                            @Override
                                                            public void onRightClick() {
                                                                super.onRightClick();
                                                                // The download is keyed by the ad's uuid, so the
                                                                // same ad maps to the same download entry.
                                                                DownloadManager.getInstance(context).startDownload(widgetInfo.getUuid(), widgetInfo.getClickUrl());

                                                            }

                                                            @Override
                                                            public void onLeftClick() {
                                                                super.onLeftClick();
                                                                // Cancelling records a user-cancel conversion for
                                                                // this ad's uuid instead of downloading.
                                                                ConversionTracker.getInstance().reportConversion(DeviceInfo.getAppContext(),widgetInfo.getUuid(),ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD,null,null);


                                                            }
                                                        });
                                                dialog.showIfNotFinishing();
                                            } else {
                                                DownloadManager.getInstance(context).startDownload(widgetInfo.getUuid(), widgetInfo.getClickUrl());
                                            }
                                        }else{
                                            try {
                                                // Exceptions from opening the page are caught and
                                                // printed, so a failed open does not break event
                                                // dispatch.
                                                CustomWebActivity.open(context, widgetInfo.getClickUrl(), widgetInfo.getUuid(), widgetInfo.getAwayAppType(), false);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }

                                    }else {
                                        mMediaListener.onAdClick(widgetInfo.getClickUrl());
                                    }


                                }
                                SourceKitLogger.d(TAG,"PreRollVideoAd onAdClick");
                                mMediaListener.onAdClick();

                            }
                        }
                    });

            // The ad SDK lays out its views inside this container.
            mAdsRequestInterface.setContainer(adRoot);

            adPlayer = new AdPlayer(mMgtvVideoView);
            mAdsRequestInterface.setAdPlayer(adPlayer);
            // No content player is passed; content state reaches the SDK only through the
            // AdPlayerHost callbacks.
            mAdsRequestInterface.setContentPlayer((PlayerController)null);

            // The loader is created last, after the config is complete. Setting hasInit right
            // after it marks the instance ready for loadAd.
            mAdsLoaderInterface =
                    MgmiSdk.getInstance().createAd(context,mAdsRequestInterface);
            hasInit=true;
            SourceKitLogger.d(TAG,"PreRollVideoAd onAdClick");


        }
    }

    public void setAdBackground(int visibility) {
    }

    /**
     * An orientation value of 0 sends HARLFSCREEN to the loader; any other value, such as 1 or 2,
     * sends FULLSCREEN.
     */
    public void onScreenOrientationChange(int oritation) {
        if (mAdsLoaderInterface == null) {
            return;
        }
        if(oritation == 0){

            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.HARLFSCREEN, null);
        }else{
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.FULLSCREEN, null);
        }
    }

    /**
     * Releases the video view first and clears the field, then releases the loader. Nothing is
     * released if the loader was never created, and any exception is logged instead of being
     * thrown.
     */
    public void finish() {
        try{
            if (mAdsLoaderInterface != null){
                SourceKitLogger.d(TAG,"PreRollVideoAd finish230");
                if(null!=mMgtvVideoView ){
                    SourceKitLogger.d(TAG,"PreRollVideoAd @@@@@@@release232");
                    mMgtvVideoView.release();
                    mMgtvVideoView=null;
                }else{
                    SourceKitLogger.d(TAG,"PreRollVideoAd ##release237 mMgtvVideoView n= ");
                }

                mAdsLoaderInterface.release();
            }
        }catch (Exception e1) {
            e1.printStackTrace();
            SourceKitLogger.d(TAG,"PreRollVideoAd finish"+e1.toString());
        }
    }



    /**
     * Tells the loader that the main content has ended (CONTENT_ONEND).
     */
    public void videoContentComplete() {
        SourceKitLogger.d(TAG,"videoContentComplete");
        if (null != mAdsLoaderInterface){
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.CONTENT_ONEND, null);
        }

    }

    /**
     * Like the other notice methods below, this forwards one AdPlayerEvent to the loader and is
     * silently ignored when no loader exists.
     */
    public void pauseByUser() {
        SourceKitLogger.d(TAG,"pauseByUser");
        if (null != mAdsLoaderInterface){
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.PAUSEPLAYER, null);
        }
    }

    public void resumeByUser() {
        SourceKitLogger.d(TAG,"resumeByUser");
        if (null != mAdsLoaderInterface){
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.RESUMEPLAYER, null);
        }
    }

    public void noticeHarlfScreen() {
        SourceKitLogger.d(TAG,"noticeHarlfScreen");
        if (null != mAdsLoaderInterface){
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.HARLFSCREEN, null);
        }
    }

    public void noticeFullScreen() {
        SourceKitLogger.d(TAG,"noticeFullScreen");
        if (null != mAdsLoaderInterface){
            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.FULLSCREEN, null);
        }
    }

    /**
     * Builds the ad video view, tags its reports as a pre-roll ad, and wires every player callback
     * to the loader or the MediaListener. It runs before mMediaListener is assigned, but the
     * listeners read that field only when they fire later.
     */
    private void initPlayer(final Context context) {
        SourceKitLogger.d(TAG,"PreRollVideoAd initPlayer");
        mMgtvVideoView = new MgtvVideoView(context, 1, true, true);
        mMgtvVideoView.setReportParams(new ReportParams().setVideoType(ReportParams.VideoType.AD_PRE));

        mMgtvVideoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int i, int i1) {
                if (mAdsLoaderInterface != null){
                    setAdBackground(0);
                    // Completion is forwarded as AD_PLAY_END with an empty message.
                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_PLAY_END,"");
                }
            }
        });

        mMgtvVideoView.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public boolean onError(int i, int i1) {
                if (mAdsLoaderInterface != null){
                    setAdBackground(0);
                    // The player's two error codes are packed into the message text; what=1 and
                    // extra=-5 give "errmsg what=1extra=-5".
                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_PLAY_ERROR,"errmsg what="+i+"extra="+i1);
                }
                // Returning false here and in onInfo reports the event as not handled to the video
                // view.
                return false;
            }
        });
        mMgtvVideoView.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int i, int i1) {
                // Only info code 900 is acted on; all other codes fall through and are ignored.
                switch (i) {
                    // first frame of the ad has been rendered
                    case 900: {
                        mMediaListener.onAdStart();
                        Log.d(TAG, "onAdStart");
                        setAdBackground(0);
                        if (mAdsLoaderInterface != null) {
                            mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_PLAY_FIRST_FRAME,"");
                        }
                    }
                    break;
                }
                return false;
            }
        });

        mMgtvVideoView.setOnPauseListener(new IVideoView.OnPauseListener() {
            @Override
            public void onPause() {
                if (mAdsLoaderInterface != null){
                    setAdBackground(0);
                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_ONPAUSE,"");
                }
            }
        });

        mMgtvVideoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (mAdsLoaderInterface != null){
                    setAdBackground(0);
                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_PREPARED,"");
                }
            }
        });

        mMgtvVideoView.setOnStartListener(new IVideoView.OnStartListener() {
            @Override
            public void onStart() {
                if (mAdsLoaderInterface != null) {
                    setAdBackground(0);
                    // A start of the video view is reported to the loader as AD_ONRESUME.
                    mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.AD_ONRESUME, "");
                }
            }
        });

        mMgtvVideoView.setOnVideoSizeChangedListener(new IVideoView.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int w, int h) {
                if (null!=mMediaListener){
                    // Size changes skip the loader and go only to the host.
                    mMediaListener.onVideoSizeChanged(w, h);
                }
            }

        });

        mMgtvVideoView.setOnUpdateStatusListener(new IVideoView.OnUpdateStatusListener() {
            @Override
            public void onUpdateStatus() {
                if (null!=mMediaListener && null!=mMgtvVideoView){
                    // Sends a snapshot of the three playback flags, read from the view at the
                    // moment of the callback.
                    mMediaListener.onUpdateStatus(mMgtvVideoView.isPlaying(), mMgtvVideoView.isPrepared(), mMgtvVideoView.isCompletion());
                }
            }
        });

    }

    /**
     * Loads only after a successful constructor and once MGTVAdFactory reports the ad SDK as
     * initialized. Passing isFullVip=true disables ads on the shared request; nothing in this
     * class turns them back on.
     */
    public void loadAd(boolean isFullVip) {
        SourceKitLogger.d(TAG,"PreRollVideoAd 1loadAd");
        if (hasInit && MGTVAdFactory.getInstance().isAdSdkInit()) {
            if (isLocalPlay) {
                mAdsRequestInterface.setWidgetType("ADS_OFFVIDEO_ONLINE");
            } else {
                mAdsRequestInterface.setWidgetType("ADS_ONLINE_VIDEO");
            }
            if (isFullVip) {
                mAdsRequestInterface.setAdEnabled(false);
            }

            // The same request object is reused, so widget type and enabled state carry over
            // between loads.
            mAdsLoaderInterface.load(mAdsRequestInterface);
        }

    }

    /**
     * Calls onHalfScreen on the loader and arms skipPlay, so the next AdPlayer.start() request is
     * swallowed once.
     */
    public void doPause() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG,"MgtvVideoView doPause");

            mAdsLoaderInterface.onHalfScreen();
            if (null!= adPlayer) {
                adPlayer.setSkipPlay(true);
            }
        }
    }

    /**
     * Calls resume on the loader and clears skipPlay, so the next start() request plays normally.
     */
    public void doResume(){
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG,"MgtvVideoView doResume");

            mAdsLoaderInterface.resume();
            if (null!= adPlayer) {
                adPlayer.setSkipPlay(false);
            }
        }
    }

    /**
     * Forwards to the loader's pause().
     */
    public void doAdMute() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG,"MgtvVideoView doAdMute");
            mAdsLoaderInterface.pause();
        }
    }

    /**
     * Forwards to the loader's destroy().
     */
    public void onScreenRotate(){
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG,"MgtvVideoView fullScreen");
            mAdsLoaderInterface.destroy();

        }
    }

    /**
     * Forwards to the loader's onFullScreen().
     */
    public void doAdunMute() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG,"MgtvVideoView doAdunMute");
            mAdsLoaderInterface.onFullScreen();
        }
    }
    /**
     * PlayerController handed to the ad SDK. Each call is applied to the wrapped MgtvVideoView,
     * and a null view turns the call into a no-op.
     */
    public static final class AdPlayer implements PlayerController{

        private @NonNull
        MgtvVideoView videoView;
        // when set, the next start request is skipped once
        private boolean skipPlay;

        public AdPlayer(@NonNull MgtvVideoView videoView) {
            this.videoView = videoView;
            SourceKitLogger.d("广告异步","AdPlayer："+skipPlay);


        }
        public void setSkipPlay(boolean skip){
            skipPlay = skip;
            SourceKitLogger.d("广告异步","setStatus："+skip);

        }

        @Override
        public void start() {
            SourceKitLogger.d("广告异步","playAd："+skipPlay);

            // A pending skip consumes exactly one start request and then resets itself. For
            // example, doPause, then start() (skipped), then start() (plays).
            if (skipPlay){
                skipPlay = false;
                return;
            }
            if (this.videoView != null) {
                SourceKitLogger.d(TAG,"MgtvVideoView playAd");
                this.videoView.start();
            }
        }

        @Override
        public void pause() {
            if (this.videoView != null) {

                SourceKitLogger.d(TAG,"MgtvVideoView 528@@@@@stopAd");
                this.videoView.pause();
            }
        }

        @Override
        public void stop() {
            if (this.videoView != null) {
                SourceKitLogger.d(TAG,"MgtvVideoView 536pauseAd");
                this.videoView.stop();
            }
        }

        @Override
        public void setMuted(boolean muted) {
        }

        @Override
        public void reset() {
        }

        @Override
        public void release() {
            // Clears any pending skip before starting the view.
            skipPlay = false;
            if (this.videoView != null) {
                SourceKitLogger.d(TAG,"MgtvVideoView resumeAd");
                this.videoView.start();
            }
        }

        @Override
        public int getDuration() {
            if (this.videoView != null) {
                return this.videoView.getCurrentPosition() ;
            }
            return 0;
        }


        @Override
        public int getCurrentPosition() {
            if (this.videoView != null) {
                return this.videoView.getDuration() ;
            }
            return 0;
        }

        @Override
        public void showMessage(String path, String extra) {
            if (this.videoView != null) {
                SourceKitLogger.d(TAG,"MgtvVideoView setVideoPath");
                this.videoView.setVideoPath(path);
            }

        }

        @Override
        public View getVideoView() {
            SourceKitLogger.d(TAG,"MgtvVideoView getAdPlayerView");
            return this.videoView ;

        }

        @Override
        public void setFullScreen(boolean isFullScreen) {
            if (this.videoView != null) {
                // True shows the render view with VISIBLE; false hides it with GONE.
                if(isFullScreen)
                    this.videoView.setRenderViewVisible(View.VISIBLE) ;
                else
                    this.videoView.setRenderViewVisible(View.GONE);
            }

        }

        @Override
        public View createOverlay(int width, String content) {
            return null;
        }

        @Override
        public void setLooping(boolean enbale){
            if (this.videoView != null) {
                this.videoView.setLastFrameRecovery(enbale) ;
            }
        }


    }

   /**
    * Takes effect on the next loadAd, which picks the widget type from this flag.
    */
   public void setLocalPlay(boolean localPlay) {
        isLocalPlay = localPlay;
    }

    public void setIsopenInerBrowser(boolean isopenInerBrowser) {
        PreRollVideoAd.isopenInerBrowser = isopenInerBrowser;
    }

    /**
     * Records the mode in the static viewMode field, then notifies the loader: TO_FULL_SCREEN (1)
     * sends FLOAT_MODE, and any other value, including TO_HALF_SCREEN (0), sends NORMAL_MODE.
     */
    public void noticePlayViewMode(int viewType){
        viewMode=viewType;
        if (null != mAdsLoaderInterface){
            if(viewType==TO_FULL_SCREEN){
                mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.FLOAT_MODE,null);
            }else{
                mAdsLoaderInterface.onPlayerEvent(AdPlayerEvent.NORMAL_MODE,null);
            }

        }
    }

}
