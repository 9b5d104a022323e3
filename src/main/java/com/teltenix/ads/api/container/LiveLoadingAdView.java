/*
 * Overlays a looping, muted live-loading ad video with its own controls: a countdown, a learn-more
 * label, a skip prompt and button, a mute toggle, a fullscreen icon and a free-icon link.
 * initScreenMode inflates the layout once, syncs the fullscreen and voice icons, and binds the
 * video and the control layer into the host container; disconnectContainer undoes that binding.
 * onPlayProgress runs on each tick and derives the countdown and skip state from the controller's
 * duration value and the inherited elapsed and remaining seconds. onStart and onStop bracket a
 * phase in which taps and skip controls are suspended, sharing the paused2 and detailShown flags
 * with the progress path.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.PlayerController;

public class LiveLoadingAdView extends PlayerBaseContainer {



    /**
     * Tracks whether the learn-more label should be visible, so onPlayProgress hides it only once
     * on a change and onStop can bring it back after onStart hid it.
     */
    private boolean detailShown = false;
    /**
     * Set by onStart and cleared by onStop; while set, onPlayProgress leaves the skip countdown
     * and skip button untouched.
     */
    private boolean paused2;
    private ImageView freeIconView = null;



    private TextView countdownText;
    private ImageView fullScreenIcon;
    private ImageView voiceIcon;
    private TextView skipCountText;
    private ViewGroup skipContainer;
    private TextView detailView;
    private View titleBar;
    private TextView skipView;
    /**
     * Kept in a field because onStart clears the container's tap listener, and both initScreenMode
     * and onStop reattach this same instance.
     */
    private ContainerLayout.ContainerTapListener tapClickListener;

    private String adTag = null;

    public LiveLoadingAdView(Activity activity, BaseAdController adController, PlayerController kantuView, AdPlayerHost adConfig, ViewGroup viewGroup) {
        super(activity,adController,kantuView,adConfig,viewGroup);
    }

    /**
     * 根据小大屏初始化View状态，显示正确view，更新布
     *
     */
    @Override
    public void initScreenMode() {
        super.initScreenMode();

        // Views are inflated only on the first call; later calls reuse the same view tree and its
        // click listeners.
        if (this.uiContainer == null){
            initViews();
        }
        // The fullscreen icon is hidden only when adConfig reports fullscreen, and shown
        // otherwise, including when adConfig is null.
        if (adConfig != null && adConfig.isFullScreen()) {

            fullScreenIcon.setVisibility(View.GONE);

        } else {
            fullScreenIcon.setVisibility(View.VISIBLE);

        }

        if (isMuted()) {
            //mute
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            // Starting muted leaves savedVolume at 0, so a first unmute through toggleVoice
            // restores 0 and keeps the closed icon.
            savedVolume = 0;
        } else {
            voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            // Otherwise the current music-stream volume is remembered as the level toggleVoice
            // restores after a mute.
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Runs before binding so a reused view tree starts with the detail and skip controls
        // hidden.
        resetViews();

        this.bindContainer();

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
                // flagK, raised by toggleVoice, makes this callback skip storing the volume
                // exactly once, so the toggle's own change does not overwrite savedVolume; later
                // changes are stored as usual.
                if (!flagK) {
                    savedVolume = volume;
                } else {
                    flagK = false;
                }

            }
        });


    }

    @Override
    public void bindContainer() {

        // The event handler is paused while the ad is bound; disconnectContainer resumes it with
        // onStart.
        if (eventHandler != null) {
            eventHandler.onPause();
        }
        if (adController != null && container != null) {
            // Removing and then re-adding the video view and then the control layer puts them last
            // among the container's children in that order, so the controls draw above the video
            // even if either was already attached.
            ViewUtils.removeViewSafely(container, adController.getVideoView());
            ViewUtils.addViewSafely(container, adController.getVideoView());
            container.removeView(uiContainer);
            ViewUtils.addViewSafely(container, uiContainer);
            // Each bind forces the controller to loop and to play muted.
            adController.setLooping(true);
            adController.setMuted(true);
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
        // Mirrors the onPause in bindContainer, and clearing detailShown keeps a later onStop from
        // re-showing the learn-more label.
        if (eventHandler != null) {
            eventHandler.onStart();
        }
        detailShown = false;
    }

    @Override
    public void onPlayProgress(int progress) {

        if (adController == null) {
            return;
        }

        int duration = adController.getDuration();
        // The progress argument is not used; the controller's getDuration value goes to the base
        // class instead and drives every value below.
        super.onPlayProgress(duration);

        // Countdown in whole seconds, clamped at 0: with elapsedSeconds 30 and a duration value of
        // 12500, 30 - 12 = 18 is shown with a separator; a duration value of 31000 gives -1, shown
        // as 0.
        int ret = elapsedSeconds - duration / 1000;
        ret = (ret < 0) ? 0 : ret;
        if (countdownText != null) {
            countdownText.setText(String.valueOf(ret) + " \u00b7 ");
            ViewUtils.setVisibilitySafely(countdownText, View.VISIBLE);
        }

        // The label is shown on every tick the listener asks for it, but hidden only on the tick
        // where detailShown flips from true to false.
        if (detailView != null && listener != null && listener.shouldShowLearnMore()) {
            if (!detailShown) {
                detailShown = true;
            }
            ViewUtils.setVisibilitySafely(detailView, View.VISIBLE);
        } else {
            if (detailShown) {
                detailShown = false;
                ViewUtils.setVisibilitySafely(detailView, View.GONE);
            }
        }

        // Seconds left before skipping opens, not clamped: remainingSeconds 5 with a duration
        // value of 2000 gives 3, while 0 or less means skipping is allowed.
        int readySkip = remainingSeconds - duration / 1000;

        // Skip controls update only while the inherited paused flag is set and onStart has not
        // suspended them.
        if (paused && !paused2) {
            // A positive value shows the formatted countdown and hides the button; otherwise, or
            // with no context, the skip button replaces the countdown.
            if (readySkip > 0 && getContext() != null) {
                ViewUtils.setVisibilitySafely(skipCountText, View.VISIBLE);
                skipCountText.setText(getContext()
                        .getResources()
                        .getString(R.string.mgmi_can_close_ad_pre, readySkip));
                ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(skipContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(skipCountText, View.GONE);
            }
        }

        ViewUtils.setVisibilitySafely(voiceIcon, View.VISIBLE);

        if (ConfigManager.getInstance().isSdkEnabled()){
            eventHandler.onPositionChanged(duration/1000);
        }

    }



    /**
     * [名称] 初始化View <br/>
     * [描述] 初始化View <br/>
     * [参数] void <br/>
     *
     */
    private void initViews() {
        // Inflated without a parent; bindContainer attaches it to the host container.
        uiContainer = (ContainerLayout) LayoutInflater.from(getContext()).inflate(R.layout.mgmi_liveloading_player_ad_layout, null);
        SourceKitLogger.d("OnlineContainer", "initUI");

        freeIconView = (ImageView) uiContainer.findViewById(R.id.freeIcon);
        freeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adConfig != null) {

                    adConfig.onAdListener(AdPlayerHost.AdEvent.USER_CLICK_FREEICON_REQUESTED,
                            new AdRenderInfo().setClickUrl(adTag));
                }
            }
        });

        // Each tap is forwarded with its down and up coordinates plus the overlay's current width
        // and height.
        tapClickListener = new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View view, float downX, float downY, float upX, float upY) {
                if(listener != null){
                    listener.onClick(view,  new ViewBounds(downX , downY , upX , upY ,uiContainer.getWidth(), uiContainer.getHeight()) );
                }
            }
        };

        detailView = (TextView) uiContainer.findViewById(R.id.tvAdDetail);
        detailView.setClickable(false);

        skipView = (TextView) uiContainer.findViewById(R.id.adSkip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adConfig) {
                    adConfig.onAdListener(AdPlayerHost.AdEvent.JUMP_VIP, (AdInfo)null);
                }
            }
        });

        titleBar = uiContainer.findViewById(R.id.animate_title_bar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests JUMP_VIP only while the skip label is visible, giving that label a
                // larger hit area through the title bar.
                if(skipView != null && skipView.getVisibility() == View.VISIBLE && null != adConfig) {
                    adConfig.onAdListener(AdPlayerHost.AdEvent.JUMP_VIP, (AdInfo)null);
                }

            }
        });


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


        skipCountText = (TextView) uiContainer.findViewById(R.id.canSkippre);

        skipContainer = (ViewGroup) uiContainer.findViewById(R.id.skipAdnow);
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
            }
        });

    }

    /**
     * [名称] 点击全屏，非全屏切换事件 <br/>
     * [描述]当广告为全屏时，不显示此全屏按钮 <br/>
     */
    @Override
    public void onEnd() {
        // The listener hears that the ad completed before the host receives FULLSCREEN_REQUESTED.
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
    private void toggleVoice() {
        // Raised before the volume changes so the listener set in initScreenMode does not record
        // the level this toggle produces.
        flagK = true;
        if (isMuted()) {
            // Unmuting shows the open icon only when there is a non-zero level to restore.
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
            // Whatever muteVolume returns becomes savedVolume, the level the next unmute restores.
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
        // Clearing detailShown together with hiding the label keeps onStop from showing it again.
        detailShown = false;
        ViewUtils.setVisibilitySafely(detailView, View.GONE);
        ViewUtils.setVisibilitySafely(skipCountText, View.GONE);
        ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
    }

    @Override
    public void onInfoUpdate(String key, String info) {

    }

    @Override
    public void onScreenModeChanged(AdPlayerEvent adEvent, String info) {
        super.onScreenModeChanged(adEvent, info);

        // Only fullscreen and half-screen events touch the icon, using the same visibility rule as
        // initScreenMode.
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
        // Taps and skip controls stay disabled until onStop; detailShown is left as is so onStop
        // can restore the label.
        paused2 = true;
        if (uiContainer != null) {
            uiContainer.setClickable(false);
            uiContainer.clearTapListener();
        }
        if (detailView != null) {
            detailView.setVisibility(View.GONE);
        }
        ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
        ViewUtils.setVisibilitySafely(skipCountText, View.GONE);
    }

    @Override
    public void onStop() {
        paused2 = false;
        if (uiContainer != null) {
            uiContainer.setClickable(true);
            // Reattaches the listener built in initViews, undoing the clearTapListener in onStart.
            uiContainer.setTapclickListener(tapClickListener);
        }
        // The label returns only if onPlayProgress last left it shown.
        if (detailView != null && detailShown) {
            detailView.setVisibility(View.VISIBLE);
        }
    }

}
