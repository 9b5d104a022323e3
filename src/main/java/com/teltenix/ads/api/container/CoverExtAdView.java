package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdResource;
import com.teltenix.model.VideoClicks;

/**
 * Player ad container using the cover layout. It shows a countdown, a skip after a waiting period,
 * learn-more, and mute and full-screen controls, for both video and picture resources.
 */
public class CoverExtAdView extends PlayerBaseContainer {



    private boolean detailShown = false;
    private boolean paused3;
    private ImageView freeIconView = null;



    private TextView countdownText;
    private ImageView fullScreenIcon;
    private ImageView voiceIcon;
    private ContainerLayout.ContainerTapListener tapClickListener;
    private String adTag = null;
    private AdRenderInfo progressInfo;
    private TextView skipView;
    private View titleBar;
    private TextView descText;




    public CoverExtAdView(Activity activity, BaseAdController adController, PlayerController kantuView, AdPlayerHost adConfig, ViewGroup viewGroup) {
        super(activity,adController,kantuView,adConfig,viewGroup);
    }

    /**
     * 根据小大屏初始化View状态，显示正确view，更新布
     *
     */
    @Override
    public void initScreenMode() {
        super.initScreenMode();

        // Views are inflated once, on first use. The icon calls below rely on this having run.
        if (this.uiContainer == null){
            initViews();
        }
        if (adConfig != null && adConfig.isFullScreen()) {

            fullScreenIcon.setVisibility(View.GONE);

        } else {
            fullScreenIcon.setVisibility(View.VISIBLE);

        }

        // When muted, savedVolume becomes 0, so a later toggleVoice keeps the closed icon.
        // Otherwise it holds the current music stream volume.
        if (isMuted()) {
            //mute
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            savedVolume = 0;
        } else {
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        this.hideBackground();

        resetViews();

        this.bindContainer();

        // The tap listener is set after bindContainer has placed uiContainer in container.
        if (tapClickListener != null) {
            uiContainer.setTapclickListener(tapClickListener);
        }

        this.setVolumeListener(new VolumeListener() {
            @Override
            public void onVolume(int volume) {

                if (volume == 0) {
                    voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
                } else {
                    voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
                }
                // After toggleVoice sets flagK, the next volume callback only clears it and keeps
                // savedVolume. Later callbacks store the reported volume.
                if (!flagK) {
                    savedVolume = volume;
                } else {
                    flagK = false;
                }

            }
        });


    }

    @Override
    public void onDisplay() {
        // Flips the mute state each time the ad is displayed.
        toggleVoice();
    }

    @Override
    public void bindContainer() {

        // These are two orders of the same steps, chosen by API level. Above level 25, the handler
        // is paused after the video view moves, and uiContainer is re-added even without a
        // controller. At 25 and below, the pause comes first, and uiContainer moves only when both
        // the controller and the container exist.
        if (Build.VERSION.SDK_INT > 25){
            if (adController != null && container != null) {
                // Removing before adding keeps addView from failing on a child already in
                // container. It also appends the view last, so uiContainer, added after it, draws
                // on top.
                ViewUtils.removeViewSafely(container, adController.getVideoView());
                ViewUtils.addViewSafely(container, adController.getVideoView());
                adController.setLooping(true);
                adController.setMuted(true);

            }
            if (eventHandler != null) {
                eventHandler.onPause();
            }
            if (eventHandler !=null){
                eventHandler.onPause();
            }
            ViewUtils.removeViewSafely(container, uiContainer);
            ViewUtils.addViewSafely(container, uiContainer);

        } else {
            if (eventHandler != null) {
                eventHandler.onPause();
            }
            if (adController != null && container != null) {
                ViewUtils.removeViewSafely(container, adController.getVideoView());
                ViewUtils.addViewSafely(container, adController.getVideoView());
                ViewUtils.removeViewSafely(container, uiContainer);
                ViewUtils.addViewSafely(container, uiContainer);
                adController.setLooping(true);
                adController.setMuted(true);
            }
        }
    }

    /**
     * [名称] 点击返回原视频 <br/>
     */
    public void skipAd() {
        if (null != eventHandler) {
            eventHandler.stopAd();
        }
    }

    @Override
    public void disconnectContainer() {
        super.disconnectContainer();
        // Pairs with the onPause sent from bindContainer.
        if (eventHandler != null) {
            eventHandler.onStart();
        }
        // Cleared so that onStop cannot show learn-more again after the container is disconnected.
        detailShown = false;
    }

    @Override
    public void onPlayProgress(int progress) {

        if (adController == null) {
            return;
        }

        int duration = adController.getDuration();
        super.onPlayProgress(duration);

        // Seconds left in the countdown, floored at zero. elapsedSeconds 15 and a duration of 6500
        // ms give 15 - 6 = 9, because the division truncates.
        int ret = elapsedSeconds - duration / 1000;
        ret = (ret < 0) ? 0 : ret;
        if (countdownText != null) {
            countdownText.setText("·"+String.valueOf(ret));
            ViewUtils.setVisibilitySafely(countdownText, View.VISIBLE);
        }

        // Learn-more follows the listener on every tick. It is hidden only on the change from
        // shown, so repeated ticks do not touch an already hidden view.
        if (learnMoreText != null && listener != null && listener.shouldShowLearnMore()) {
            if (!detailShown) {
                detailShown = true;
            }
            ViewUtils.setVisibilitySafely(learnMoreText, View.VISIBLE);
        } else {
            if (detailShown) {
                detailShown = false;
                ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
            }
        }

        // Seconds until the ad can be closed. remainingSeconds 5 and duration 3200 give 5 - 3 = 2.
        // At zero or below, the skip button replaces the waiting text.
        int readySkip = remainingSeconds - duration / 1000;

        // While onStart has set paused3, ticks keep the skip views hidden as onStart left them.
        // onStop clears it.
        if (paused && !paused3) {
            if (readySkip > 0 && getContext() != null) {
                ViewUtils.setVisibilitySafely(titleText, View.VISIBLE);
                titleText.setText(getContext()
                        .getResources()
                        .getString(R.string.mgmi_can_close_ad_pre, readySkip));
                ViewUtils.setVisibilitySafely(adContainer, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(adContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(titleText, View.GONE);
            }
        }

        ViewUtils.setVisibilitySafely(voiceIcon, View.VISIBLE);

        if (ConfigManager.getInstance().isSdkEnabled()){
            eventHandler.onPositionChanged(duration/1000);
        }

        // One render info object is created on first use and reused on every later tick. Only its
        // remaining duration changes.
        if (null == progressInfo){
            progressInfo = new AdRenderInfo();
        }
        progressInfo.setAdDurationRemain(ret);
        if (null != adConfig){
            adConfig.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE,progressInfo);
        }


    }

    @Override
    public void updateContainer() {

        super.updateContainer();

        if (null != descText){

            // A missing or empty description hides the text instead of formatting it.
            if(listener != null && listener.getDescription() != null && !TextUtils.isEmpty(listener.getDescription() )) {

                descText.setText(getContext().getResources().getString(R.string.mgmi_adform_dsc, listener.getDescription() ));
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }
        }

    }


    /**
     * [名称] 初始化View <br/>
     * [描述] 初始化View <br/>
     * [参数] void <br/>
     *
     */
    private void initViews() {
        uiContainer = (ContainerLayout) LayoutInflater.from(getContext()).inflate(R.layout.mgmi_layout_player_ad_cover_view_ext, null);
        SourceKitLogger.d("OnlineContainer", "initUI");

        freeIconView = (ImageView) uiContainer.findViewById(R.id.freeIcon);
        freeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

//        底栏广告描述
        descText = (TextView) uiContainer.findViewById(R.id.mgmi_ad_dec);
        if (listener != null && listener.getDescription() != null && !TextUtils.isEmpty(listener.getDescription() )) {

            descText.setText(getContext().getResources().getString(R.string.mgmi_adform_dsc, listener.getDescription() ));
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        // Tap positions are passed along with the container's current width and height.
        tapClickListener = new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View view, float downX, float downY, float upX, float upY) {
                if (listener != null) {
                    listener.onClick(view, new ViewBounds(downX, downY, upX, upY, uiContainer.getWidth(), uiContainer.getHeight()));
                }
            }
        };

        learnMoreText = (TextView) uiContainer.findViewById(R.id.tvAdDetail);
        learnMoreText.setClickable(false);

        skipView = (TextView)uiContainer.findViewById(R.id.adSkip);

        String skipText = "";
        if (!TextUtils.isEmpty(skipText)){
            skipView.setText(skipText);
        }
        skipView.setClickable(false);

        titleBar = uiContainer.findViewById(R.id.animate_title_bar);
        titleBar.setClickable(false);
        countdownText = (TextView) uiContainer.findViewById(R.id.countTime);

        fullScreenIcon = (ImageView) uiContainer.findViewById(R.id.ivAdLarge);
        fullScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnd();
            }
        });

        voiceIcon = (ImageView) uiContainer.findViewById(R.id.ivAdVoice);
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoice();
            }
        });


        titleText = (TextView) uiContainer.findViewById(R.id.canSkippre);

        adContainer = (ViewGroup) uiContainer.findViewById(R.id.skipAdnow);
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
            }
        });

        coverImage = (ImageView) uiContainer.findViewById(R.id.mgadlog);
        backgroundImage = (ImageView) uiContainer.findViewById(R.id.style_ad_ivImage);
        imageLayout =(LinearLayout) uiContainer.findViewById(R.id.llAdDetailRoot);
        imageFrame =(FrameLayout) uiContainer.findViewById(R.id.fl_bg);
        learnMoreLabel = (TextView) uiContainer.findViewById(R.id.tvAdDetail_pic);
        learnMoreLabel.setClickable(false);

        blurredBackground =(ImageView) uiContainer.findViewById(R.id.fl_bg_image);
        titleLabel = (TextView) uiContainer.findViewById(R.id.tvAdtitle);
        subtitleLabel = (TextView) uiContainer.findViewById(R.id.tvAdContent);

    }

    /**
     * [名称] 点击全屏，非全屏切换事件 <br/>
     * [描述]当广告为全屏时，不显示此全屏按钮 <br/>
     */
    @Override
    public void onEnd() {
        // The listener hears of completion before the host receives the full-screen request.
        if (listener != null) {
            listener.onAdComplete();
        }
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.FULLSCREEN_REQUESTED, (AdInfo)null);
        }
    }

    /**
     * [名称] 切换声音 <br/>
     *
     */
    public void toggleVoice() {
        flagK = true;
        if (isMuted()) {
            // Restoring a saved volume of 0 leaves the sound off, so the closed icon stays.
            if (savedVolume != 0) {
                voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            } else {
                voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            }
            restoreVolume(savedVolume);
            if (listener != null) {
                listener.onMuteChanged(false);
            }
        } else {
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            // A later unmute restores the value that muteVolume returns here.
            savedVolume = muteVolume();
            if (listener != null) {
                listener.onMuteChanged(true);
            }
        }
    }

    /**
     * 重置控件状态
     *
     */
    private void resetViews() {
        // detailShown is cleared together with the views, so the next progress tick decides
        // learn-more afresh.
        detailShown = false;
        ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
        ViewUtils.setVisibilitySafely(titleText, View.GONE);
        ViewUtils.setVisibilitySafely(adContainer, View.GONE);
    }

    @Override
    public void onInfoUpdate(String key, String info) {

    }

    @Override
    public void onScreenModeChanged(AdPlayerEvent adEvent, String info) {
        super.onScreenModeChanged(adEvent, info);

        // Only the two screen-size events change the full-screen icon. It is hidden in full screen
        // and shown otherwise.
        if (adEvent.equals(AdPlayerEvent.FULLSCREEN) || adEvent.equals(AdPlayerEvent.HARLFSCREEN)) {
            if (adConfig.isFullScreen()) {

                if (fullScreenIcon != null) {
                    fullScreenIcon.setVisibility(View.GONE);
                }

            } else if (!adConfig.isFullScreen()) {
                if (fullScreenIcon != null) {
                    fullScreenIcon.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onStart() {
        // While paused3 is set, taps and learn-more are off, and progress ticks leave the skip
        // views hidden.
        paused3 = true;
        if (uiContainer != null) {
            uiContainer.setClickable(false);
            uiContainer.clearTapListener();
        }
        if (learnMoreText != null) {
            learnMoreText.setVisibility(View.GONE);
        }
        ViewUtils.setVisibilitySafely(adContainer, View.GONE);
        ViewUtils.setVisibilitySafely(titleText, View.GONE);

    }

    @Override
    public void onStop() {
        paused3 = false;
        if (uiContainer != null) {
            uiContainer.setClickable(true);
            uiContainer.setTapclickListener(tapClickListener);
        }
        // detailShown is kept through onStart, so learn-more comes back only if it was shown
        // before.
        if (learnMoreText != null && detailShown) {
            learnMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏背景
     */
    private void hideBackground() {
        if (null != imageFrame){
            ViewUtils.setVisibilitySafely(imageFrame,View.GONE);
        }
        if (null != imageLayout){
            ViewUtils.setVisibilitySafely(imageLayout,View.GONE);
        }
    }

    /**
     * 处理图片
     */
    @Override
    protected void onPicInfo(AdResource resource) {

        if (this.uiContainer == null){
            initViews();
        }
        if (adConfig != null && adConfig.isFullScreen() && fullScreenIcon != null){
            fullScreenIcon.setVisibility(View.GONE);
        }

        // Picture resources hide the voice icon. onPlayProgress shows it again.
        ViewUtils.setVisibilitySafely(voiceIcon,View.GONE);

        ViewUtils.setVisibilitySafely(imageFrame,View.GONE);
        this.hideBackground();

        resetViews();

        if (tapClickListener != null) {
            uiContainer.setTapclickListener(tapClickListener);
        }

    }

    @Override
    public void bindPicInfo(AdResource resource) {
        super.bindPicInfo(resource);

        // Unlike initScreenMode, a muted state here leaves savedVolume as it was.
        if (isMuted()) {
            //mute
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
        } else {
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

    }

    /**
     * 根据进度计算显示
     */
    @Override
    public void onPicProgress(AdResource resource,long progress) {
        // Incremented on every call before it is used, so the computed position grows by one step
        // of progress per picture tick.
        cacheState ++;
        // Rounds down to whole seconds before scaling back to milliseconds. With cacheState at 3
        // after the increment and progress 500, 3 * 500 / 1000 is 1, so duration is 1000, not
        // 1500.
        int duration = (int)(cacheState * progress / 1000L ) * 1000;
        super.onPlayProgress(duration);
        SourceKitLogger.d("adlog", "position=" + duration);

        int ret = elapsedSeconds - duration / 1000;
        SourceKitLogger.d("adlog", "ret=" + ret);
        // A negative count ends the tick early and leaves the learn-more and skip views as they
        // were.
        if (ret < 0) {
            return;
        }
        // For pictures, learn-more also needs a click-through URL in the resource extension. A
        // null extension leaves the current state unchanged.
        if (learnMoreText != null && listener != null && listener.shouldShowLearnMore()) {
            if (null != resource  ) {
                VideoClicks videoClicks = resource.getExtension();
                if (null != videoClicks ){
                    if(TextUtils.isEmpty(videoClicks.getClickThrough())){
                        if (detailShown) {
                            detailShown = false;
                            setLearnMoreVisibility(View.GONE);
                        }
                    }else {
                        if (!detailShown) {
                            detailShown = true;
                            setLearnMoreVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (detailShown) {
                    detailShown = false;
                    setLearnMoreVisibility(View.GONE);
                }
            }
        } else {
            if (detailShown) {
                detailShown = false;
                setLearnMoreVisibility(View.GONE);
            }
        }
        int readySkip = remainingSeconds - duration / 1000;
        if (paused && !paused3) {
            if (readySkip > 0 && getContext() != null) {
                ViewUtils.setVisibilitySafely(titleText, View.VISIBLE);
                if (titleText != null) {
                    titleText.setText(getContext()
                            .getResources()
                            .getString(R.string.mgmi_can_close_ad_pre, readySkip));
                }
                ViewUtils.setVisibilitySafely(adContainer, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(adContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(titleText, View.GONE);
            }
        }
    }

    @Override
    public void onBitmapReady() {
        // Re-adds uiContainer last, with full-size, top-left layout params, so it fills container
        // above the children already there.
        ViewUtils.removeViewSafely(this.container, this.uiContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = DensityUtils.dipToPx(getContext(), 0);
        ViewUtils.addViewSafely(container, uiContainer, params);
    }
}
