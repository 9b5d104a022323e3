/*
 * Drives an overlay for a looping, muted video ad. It inflates a portrait or landscape control
 * layout once, stacks it above the controller's video view inside the host container, and updates
 * the countdown, skip and mute controls from playback progress. initScreenMode must run first,
 * because it builds the views that many other methods use without null checks. onStart and onStop
 * switch the overlay between a passive state, with taps cleared and skip controls hidden, and an
 * interactive one. savedVolume and flagK link the mute toggle to the volume listener, and ad
 * events go both to the listener and to the AdPlayerHost.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.viewgroup.dynamicview.CommonDownloadProgress;
import com.teltenix.R;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdInfo;

public class IncentiveVideoAdView extends PlayerBaseContainer {

    /**
     * Built in initUi; attached in initScreenMode and onStop, and removed from the overlay in
     * onStart.
     */
    private ContainerLayout.ContainerTapListener tapClickListener;
    private TextView adDetailView;
    private TextView skipView;
    private View titleBar;
    private TextView countdownText;
    private ImageView largeImage;
    private ImageView voiceButton;
    private ImageView closeButton2;
    /**
     * Records whether the learn-more state was reached in onPlayProgress, so onStop can show
     * adDetailView again; resetViews and disconnectContainer clear it.
     */
    private boolean detailShown = false;
    private ImageView freeIcon = null;
    private String cachedUrl = null;
    private TextView canSkipText;
    private ViewGroup skipContainer;
    /**
     * A single instance is reused for every progress report, and only its remaining duration
     * changes between calls.
     */
    private AdRenderInfo progressEvent;
    /**
     * Set by onStart and cleared by onStop; while it is true, onPlayProgress leaves the skip
     * controls alone.
     */
    private boolean adHidden;
    /**
     * Becomes true on the first progress call with a positive duration; until then the controls
     * stay hidden.
     */
    private boolean initialized = false;

    private TextView descText;

    private RelativeLayout bottomBar;
    private ImageView iconImage;
    private TextView titleText2;
    private TextView subTitleText;
    private RelativeLayout logoLayout;
    private LinearLayout titleTopBar;

    public IncentiveVideoAdView(Activity activity, BaseAdController baseAdController,
                                PlayerController adController, AdPlayerHost mgmiAdSdkConfiger,
                                ViewGroup container) {
        super(activity, baseAdController, adController, mgmiAdSdkConfiger, container);

    }


    @Override
    public void initScreenMode() {
        // Inflation happens only once, so a later call reuses the existing views and does not
        // rebuild them.
        super.initScreenMode();
        if (uiContainer == null) {
            initUi();
        }
        if (adConfig != null && adConfig.isFullScreen()) {
            largeImage.setVisibility(View.GONE);
        } else {
            largeImage.setVisibility(View.GONE);
        }
        // Sets savedVolume from the current mute state: 0 when muted, otherwise the music stream
        // volume, so the first toggleVoice call has a level to restore.
        if (isMuted()) {
            voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            savedVolume = 0;
        } else {
            voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            AudioManager audioManager = (AudioManager) this.getContext().getApplicationContext().getSystemService(
                    Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // The views are reset before they are rebound, so a previous session's skip or detail
        // state does not carry over.
        resetViews();
        bindContainer();
        if (tapClickListener != null) {
            uiContainer.setTapclickListener(tapClickListener);
        }
        // Keeps the speaker icon in step with volume changes from any source, such as the hardware
        // keys.
        setVolumeListener(new VolumeListener() {
            @Override
            public void onVolume(int volume) {
                if (volume == 0) {
                    voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
                } else {
                    voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
                }

                // A change caused by our own voice toggle is not stored as the user's volume
                if (!flagK) {
                    savedVolume = volume;
                } else {
                    flagK = false;
                }
            }
        });
    }


    @Override
    public void onAdItemChanged(AdInfo item) {
        if (null != item) {
            if (item.getBackupUrl() != null) {
                ImageUtil.loadUri(iconImage,Uri.parse(item.getBackupUrl()),ImageOptions.toBuilder(item.getBackupUrl(),
                        ImageOptions.DEFAULT_OPTIONS).setPlaceholderId(0).setAnimated(true).build(),null);
            }
            if (!TextUtils.isEmpty(item.getLandingUrl())) {
                titleText2.setText(item.getLandingUrl());

            }
            if (!TextUtils.isEmpty(item.getAdTag())) {
                subTitleText.setText(item.getAdTag());
            }
        }
    }


    @Override
    public void onDisplay() {
        toggleVoice();
    }

    @Override
    public void bindContainer() {
        // Both branches put the video view into the container before the overlay, so the overlay
        // is the later child and draws above the video. On API levels above 25 the overlay is
        // re-added even when the controller or container is null.
        if (Build.VERSION.SDK_INT > 25) {
            if (adController != null && container != null) {
                ViewUtils.removeViewSafely(container, adController.getVideoView());
                ViewUtils.addViewSafely(container, adController.getVideoView());
                adController.setLooping(true);
                adController.setMuted(true);
            }
            if (eventHandler != null) {
                eventHandler.onPause();
            }
            if(eventHandler != null){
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

    public void onSkipAd() {
        if (eventHandler != null) {
            eventHandler.stopAd();
        }
    }

    @Override
    public void disconnectContainer() {
        super.disconnectContainer();
        if (eventHandler != null) {
            eventHandler.onStart();
        }
        // Cleared so that the next session does not restore the detail view in onStop.
        detailShown = false;
    }


    public void updateCloseButton2() {
        // The close button follows showAdLabel as it stands at the time of the call;
        // onPlayProgress calls this once, when the controls first appear.
        if (showAdLabel) {
            ViewUtils.setVisibilitySafely(closeButton2, View.VISIBLE);
        } else {
            ViewUtils.setVisibilitySafely(closeButton2, View.GONE);
        }
    }

    private void hideControls() {

        bottomBar.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        closeButton2.setVisibility(View.GONE);
        logoLayout.setVisibility(View.GONE);
        titleTopBar.setVisibility(View.GONE);
    }

    private void showControls() {

        // The voice, close, logo and title controls appear only when enabled is false; the bottom
        // bar is shown in either case.
        if (!enabled) {
            voiceButton.setVisibility(View.VISIBLE);
            closeButton2.setVisibility(View.VISIBLE);
            logoLayout.setVisibility(View.VISIBLE);
            titleTopBar.setVisibility(View.VISIBLE);

            ViewUtils.setVisibilitySafely(voiceButton, View.VISIBLE);
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayProgress(int position) {
        if (adController == null) {
            return;
        }
        // From here on, position holds the controller's duration in milliseconds, and the
        // countdown and skip values are measured against it.
        position = adController.getDuration();
        super.onPlayProgress(position);
        // Remaining seconds are clamped at zero. For example, with elapsedSeconds 30 and a
        // duration of 12000 ms, pos is 30 - 12 = 18, and the countdown reads "18s".
        int pos = elapsedSeconds - (position / 1000);
        if (pos < 0) {
            pos = 0;
        }

        // A non-positive duration means there is no usable timing yet, so the controls are hidden
        // and nothing is reported.
        if (position <= 0) {
            if (!initialized) {
                hideControls();
            }
            return;
        }

        if (countdownText != null) {
            countdownText.setText(String.valueOf(pos) + "s");
            ViewUtils.setVisibilitySafely(countdownText, View.VISIBLE);
        }

        if (adDetailView != null && listener != null && listener.shouldShowLearnMore()) {
            if (!detailShown) {
                detailShown = true;
            }
            ViewUtils.setVisibilitySafely(adDetailView, View.GONE);
        } else if (detailShown) {
            detailShown = false;
            ViewUtils.setVisibilitySafely(adDetailView, View.GONE);
        }

        // A positive skipSeconds shows the "can close in N seconds" text and hides the skip
        // button; at zero or below the skip button replaces the text. This only happens while
        // paused is set and the overlay is not in its onStart state.
        int skipSeconds = remainingSeconds - (position / 1000);
        if (paused && !adHidden) {
            if (skipSeconds > 0 && getContext() != null) {
                ViewUtils.setVisibilitySafely(canSkipText, View.VISIBLE);
                canSkipText.setText(getContext().getResources().getString(
                        R.string.mgmi_can_close_ad_pre, skipSeconds));

                ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(skipContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(canSkipText, View.GONE);
            }
        }

        // The first progress call with a positive duration reveals the controls and applies the
        // close-button rule.
        if (!initialized) {
            initialized = true;
            showControls();
            updateCloseButton2();
        }

        if (ConfigManager.getInstance().isSdkEnabled()) {
            // Reports the position in whole seconds; integer division drops the milliseconds, so
            // 12999 ms becomes 12.
            eventHandler.onPositionChanged(position / 1000);
        }

        if (progressEvent == null) {
            progressEvent = new AdRenderInfo();
        }
        // The host receives the same clamped remaining seconds that the countdown shows.
        progressEvent.setAdDurationRemain(pos);
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE, progressEvent);
        }

    }

    @Override
    public void updateContainer() {
        super.updateContainer();
        if (descText != null) {
            // Repeats the description logic from initUi, so a changed description is picked up
            // without inflating again.
            if (listener != null && null != listener.getDescription() && !TextUtils.isEmpty(listener.getDescription())) {
                descText.setText(getContext().getResources().getString(R.string
                        .mgmi_adform_dsc, listener.getDescription()));
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }
        }
    }

    private void initUi() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        SourceKitLogger.d("mgadlog", "initUI");
        // visible picks the portrait layout and asks the host for half screen; otherwise the
        // landscape layout is used and onEnd runs, which reports completion and asks for full
        // screen.
        if (visible) {
            uiContainer = (ContainerLayout) inflater.inflate(
                    R.layout.mgmi_layout_player_incentive_video_ad_portrait, null);
            requestHalfScreen();
        } else {
            uiContainer = (ContainerLayout) inflater.inflate(
                    R.layout.mgmi_layout_player_incentive_video_ad_landscape, null);
            onEnd();
        }

        bottomBar=(RelativeLayout) uiContainer.findViewById(R.id.bottom_bar);
        logoLayout=(RelativeLayout) uiContainer.findViewById(R.id.layout_ad_logo);
        titleTopBar=(LinearLayout) uiContainer.findViewById(R.id.title_top_bar);
        iconImage=(ImageView)uiContainer.findViewById(R.id.tvAdIcon);
        subTitleText =(TextView) uiContainer.findViewById(R.id.subTvTitle);
        titleText2 = (TextView) uiContainer.findViewById(R.id.tvTitle);
        // The bottom bar starts hidden and is shown only once onPlayProgress sees a positive
        // duration.
        bottomBar.setVisibility(View.GONE);
        SourceKitLogger.d("OnlineContainer", "initUI");
        freeIcon = (ImageView) uiContainer.findViewById(R.id.freeIcon);
        freeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        descText = (TextView) uiContainer.findViewById(R.id.mgmi_ad_dec);
        if (listener != null && null != listener.getDescription() && !TextUtils.isEmpty(listener.getDescription())) {
            descText.setText(getContext().getResources().getString(R.string
                    .mgmi_adform_dsc, listener.getDescription()));
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        tapClickListener = new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View view, float x, float y, float w, float h) {
                if (listener != null) {
                    // Sends the tap point and size along with the overlay's current width and
                    // height, so the listener can place the click relative to the whole overlay.
                    listener.onClick(view, (new ViewBounds(x, y, w, h, uiContainer.getWidth(),
                            uiContainer.getHeight())));
                }
            }
        };


        adDetailView = (TextView) uiContainer.findViewById(R.id.tvAdDetail);
        adDetailView.setClickable(false);

        ((CommonDownloadProgress) uiContainer.findViewById(R.id.buttonDetail)).updateProgress(1.0F,
                getActivity().getString(R.string.mgmi_player_learn_More_ext));
        skipView = (TextView) uiContainer.findViewById(R.id.adSkip);

        String text = "";
        if (!TextUtils.isEmpty(text)) {
            skipView.setText(text);
        }
        skipView.setClickable(false);

        titleBar = uiContainer.findViewById(R.id.animate_title_bar);
        titleBar.setClickable(false);

        countdownText = (TextView) uiContainer.findViewById(R.id.countTime);
        largeImage = (ImageView) uiContainer.findViewById(R.id.ivAdLarge);
        largeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnd();
            }
        });
        voiceButton = (ImageView) uiContainer.findViewById(R.id.ivAdVoice);

        closeButton2 = (ImageView) uiContainer.findViewById(R.id.ivAdclosed);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoice();
            }
        });

        canSkipText = (TextView) uiContainer.findViewById(R.id.canSkippre);
        skipContainer = (ViewGroup) uiContainer.findViewById(R.id.skipAdnow);
        // A tap on the skip container stops the ad through eventHandler.
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipAd();
            }
        });


    }


    @Override
    public void onEnd() {
        // Signals completion to the listener, then asks the host to switch to full screen; the
        // null AdInfo is cast so that the call resolves to the AdInfo overload.
        if (listener != null) {
            listener.onAdComplete();
        }

        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.FULLSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    private void requestHalfScreen() {
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.HALFSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    public void onCloseClick() {
        // Disconnects first, which resumes eventHandler and clears detailShown, then detaches the
        // overlay and tells eventHandler the ad is hidden.
        disconnectContainer();
        detachContainer();
        if (eventHandler != null) {
            eventHandler.onHide();
        }
    }

    @Override
    public void onInfoUpdate(String first, String second) {
    }

    @Override
    public void onScreenModeChanged(AdPlayerEvent event, String extra) {
        super.onScreenModeChanged(event, extra);
        // Reacts only to the full-screen and half-screen events; other events are handled by the
        // superclass call alone.
        if (event.equals(AdPlayerEvent.FULLSCREEN)
                || event.equals(AdPlayerEvent.HARLFSCREEN)) {
            if (adConfig.isFullScreen() && largeImage != null) {
                largeImage.setVisibility(View.GONE);
            } else if (!adConfig.isFullScreen() && largeImage != null) {
                largeImage.setVisibility(View.GONE);
            }
        }
    }

    public void toggleVoice() {
        // flagK is set before the volume changes, so the volume listener treats the resulting
        // change as self-made and does not overwrite savedVolume.
        flagK = true;
        if (isMuted()) {
            // Unmuting restores savedVolume. If it is 0, the icon stays closed, because restoring
            // silence leaves the ad inaudible.
            if (savedVolume != 0) {
                voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            } else {
                voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            }
            restoreVolume(savedVolume);
            if (listener != null) {
                listener.onMuteChanged(false);
            }
        } else {
            voiceButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            // Stores the value muteVolume returns, so the next toggle can restore that level.
            savedVolume = muteVolume();
            if (listener != null) {
                listener.onMuteChanged(true);
            }
        }
    }

    @Override
    public void onStart() {
        // Puts the overlay into its passive state: taps are ignored, and the skip and detail views
        // are hidden until onStop.
        adHidden = true;
        if (uiContainer != null) {
            uiContainer.setClickable(false);
            uiContainer.clearTapListener();
        }
        if (adDetailView != null) {
            adDetailView.setVisibility(View.GONE);
        }

        ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
        ViewUtils.setVisibilitySafely(canSkipText, View.GONE);
    }

    @Override
    public void onStop() {
        adHidden = false;
        if (uiContainer != null) {
            uiContainer.setClickable(true);
            // Reattaches the listener cleared in onStart; it is null if initUi has not run.
            uiContainer.setTapclickListener(tapClickListener);
        }

        // The detail view comes back only if onPlayProgress had reached the learn-more state
        // before the overlay went passive.
        if (adDetailView != null && detailShown) {
            adDetailView.setVisibility(View.VISIBLE);
        }
    }

    private void resetViews() {
        detailShown = false;
        ViewUtils.setVisibilitySafely(adDetailView, View.GONE);
        ViewUtils.setVisibilitySafely(canSkipText, View.GONE);
        ViewUtils.setVisibilitySafely(skipContainer, View.GONE);
    }

}
