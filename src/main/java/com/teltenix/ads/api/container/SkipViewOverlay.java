/*
 * Runs a skippable ad overlay for both video and picture ads, with a countdown bar, a skip
 * control, a learn-more line and a back button. initScreenMode or onPicInfo inflates the layout
 * once through initViews; updateLayout then sizes the picture area for the screen mode and ends by
 * calling onShow to reveal the container. Progress arrives through onPlayProgress for video and
 * onPicProgress for pictures. Both turn elapsed milliseconds into remaining ad seconds and
 * remaining skip seconds, push the ad remainder to the host, and switch between the skip countdown
 * text and the skip button. The vipSkipApplied flag makes the count bar's label and click handler
 * be chosen only once.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.core.DeviceInfo;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResource;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.ssp.PreRollVideoAd;

public class SkipViewOverlay extends PlayerBaseContainer {

    /**
     * Shown only in full screen when the ad label is enabled; clicking it requests half screen and
     * hides the button.
     */
    protected ImageView backView;
    /**
     * Mirrors whether learnMoreText was made visible; reset to false on disconnect.
     */
    private boolean detailVisible = false;

    /**
     * Created on first use and reused for every progress update sent to the host.
     */
    private AdRenderInfo renderInfo;

    private ContainerLayout.ContainerTapListener tapListener;

    public SkipViewOverlay(Activity activity, BaseAdController c, PlayerController p, AdPlayerHost adPlayerHost, ViewGroup viewGroup) {
        super(activity, c, p, adPlayerHost, viewGroup);
    }

    private void initViews() {
        // 创建小屏容器
        uiContainer = (ContainerLayout) LayoutInflater.from(getContext()).inflate(R.layout.mgmi_player_ad_skipview, null);
        // The container starts invisible; onShow makes it visible at the end of updateLayout.
        uiContainer.setVisibility(View.INVISIBLE);
        topBar = uiContainer.findViewById(R.id.top_count_bar);

        // Picture detail views are bound here so that hideHiddenViews below can hide them.
        bindDetailViews();

        backView = uiContainer.findViewById(R.id.llBackView);
        // With no config, the back button keeps its visibility from the layout.
        if (adConfig != null) {
            if(adConfig.isFullScreen() && showAdLabel){
                ViewUtils.setVisibilitySafely(backView, View.VISIBLE);
            }else {
                ViewUtils.setVisibilitySafely(backView, View.GONE);
            }
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adConfig != null) {
                    adConfig.onAdListener(AdPlayerHost.AdEvent.HALFSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
                }
                ViewUtils.setVisibilitySafely(backView, View.GONE);
            }
        });
        closeButton = uiContainer.findViewById(R.id.ivAdLarge);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipViewOverlay.this.onEnd();
            }
        });
        templateLabel = uiContainer.findViewById(R.id.mgmi_ad_dec);
        learnMoreText = uiContainer.findViewById(R.id.tvAdDetail); //底部区域
        learnMoreText.setClickable(false); //统计区域无需点击

        SourceKitLogger.d("overlaytrace", "attachContainer mViewParent = " + container + "@@mUIContainer = " + uiContainer);

        titleText = uiContainer.findViewById(R.id.canSkippre);
        adContainer = uiContainer.findViewById(R.id.skipAdnow);

        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClick();
            }
        });

        // The current music stream volume is saved at inflation so toggleMute can restore it after
        // muting.
        savedVolume = ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        // The picture detail views, learn-more line, skip countdown and skip button all start
        // hidden, and the progress callbacks reveal them.
        hideHiddenViews();
        hideAdLabels();

        tapListener = new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View view, float xc, float yc, float xr, float yr) {
                if (listener != null) {
                    listener.onClick(view, new ViewBounds(xc, yc, xr, yr, uiContainer.getWidth(), uiContainer.getHeight()));
                }

            }
        };

        if (tapListener != null) {
            uiContainer.setTapclickListener(tapListener);
        }
    }

    @Override
    public void initScreenMode() {
        super.initScreenMode();
        // A click on the video view goes to the listener without bounds, unlike a container tap,
        // which passes the tap position.
        View v = adController.getVideoView();
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, null);
                    }
                }
            });
        }

        // The connected flag is set before the layout is built; the views are inflated only on the
        // first call.
        connected = true;
        if (uiContainer == null) {
            initViews();
        }
        updateLayout();
        bindContainer();
    }

    private void bindDetailViews() {
        if (uiContainer == null) {
            return;
        }
        backgroundImage = uiContainer.findViewById(R.id.dinzhen_ad_ivImage);
        imageLayout = uiContainer.findViewById(R.id.llAdDetailRoot);
        imageFrame = uiContainer.findViewById(R.id.fl_bg);
        learnMoreLabel = uiContainer.findViewById(R.id.tvAdDetail_pic);
        learnMoreLabel.setClickable(false);
        blurredBackground = uiContainer.findViewById(R.id.fl_bg_image);
        titleLabel = uiContainer.findViewById(R.id.tvAdtitle);
        subtitleLabel = uiContainer.findViewById(R.id.tvAdContent);
    }

    @Override
    public void bindContainer() {
        // Above API level 25, the UI container is re-added even without a controller; on older
        // levels both views are re-added only together. In both branches the video goes first and
        // the UI second, which keeps the UI drawn on top.
        if (Build.VERSION.SDK_INT > 25) {
            if (adController != null && container != null) {
                ViewUtils.removeViewSafely(container, adController.getVideoView());
                ViewUtils.addViewSafely(container, adController.getVideoView());
                adController.setLooping(true);
                adController.setMuted(true);
            }
            ViewUtils.removeViewSafely(container, uiContainer);
            ViewUtils.addViewSafely(container, uiContainer);
        } else {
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

    public void onSkipClick() {
        // Skipping calls the event handler's stopAd; without a handler the click does nothing.
        if (eventHandler != null) {
            eventHandler.stopAd();
        }
    }

    @Override
    public void disconnectContainer() {
        super.disconnectContainer();
        // Cleared so the next session decides the learn-more visibility from scratch.
        detailVisible = false;
    }

    private void hideAdLabels() {
        ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
        ViewUtils.setVisibilitySafely(titleText, View.GONE);
        ViewUtils.setVisibilitySafely(adContainer, View.GONE);
    }

    private void hideHiddenViews() {
        if (null != imageFrame) {
            ViewUtils.setVisibilitySafely(imageFrame, View.GONE);
        }
        if (null != imageLayout) {
            ViewUtils.setVisibilitySafely(imageLayout, View.GONE);
        }
    }

    /**
     * Set on the first count-bar update so the VIP or template label and its click handler are
     * applied only once per overlay.
     */
    boolean vipSkipApplied = false;

    @Override
    public void onPlayProgress(int progress) {
        if (adController == null) {
            return;
        }
        // The argument is replaced by the controller's getDuration() value, which is treated as
        // milliseconds.
        progress = adController.getDuration();
        super.onPlayProgress(progress);
        // Remaining ad seconds, clamped at zero; for example, elapsedSeconds 15 and a value of
        // 4200 give 15 - 4 = 11.
        int remaining = elapsedSeconds - progress / 1000;
        if (remaining < 0) {
            remaining = 0;
        }
        if (renderInfo == null) {
            renderInfo = new AdRenderInfo();
        }
        renderInfo.setAdDurationRemain(remaining);
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE, renderInfo);
        }
        updateDetailVisibility();
        // Seconds until skipping is allowed. With remainingSeconds 5 and a value of 4200 this is
        // 1, so only the countdown text is rewritten; at 5000 or more it is 0 or less and the skip
        // button replaces the text.
        int i = remainingSeconds - progress / 1000;
        // The skip countdown and skip button can appear only while paused is true; otherwise both
        // are hidden.
        if (paused) {
            if (i > 0 && getContext() != null) {
                titleText.setText(getContext().getResources().getString(R.string.mgmi_can_close_ad_pre, i));
            } else {
                ViewUtils.setVisibilitySafely(adContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(titleText, View.GONE);
            }
        } else {
            ViewUtils.setVisibilitySafely(adContainer, View.GONE);
            ViewUtils.setVisibilitySafely(titleText, View.GONE);
        }
        if (!learnMoreHidden && topBar != null) {
            // The count bar is updated here only while DeviceInfo reports that it is not
            // initialized.
            if (!DeviceInfo.isInitialized()) {
                topBar.setVisibility(View.VISIBLE);
                topBar.setTvAdCountDownText(remaining);
                if (!vipSkipApplied) {
                    vipSkipApplied = true;
                    // With VIP support, the bar becomes a click target that reports
                    // AD_COUNT_CLICK; otherwise it gets the template label and no click handler.
                    if (MGTVAdFactory.getInstance().isSupportVip()) {
                        topBar.setTvAdSkipText(getActivity().getString(R.string.mgmi_vip_skip));
                        topBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getAdConfig() != null) {
                                    getAdConfig().onAdListener(AdPlayerHost.AdEvent.AD_COUNT_CLICK, new AdRenderInfo()
                                            .setWidgetType("ADS_ONLINE_VIDEO"));
                                }
                            }
                        });
                    } else {
                        topBar.setOnClickListener(null);
                        topBar.setTvAdSkipText(getActivity().getString(R.string.mgmi_template_ad));
                    }
                }
            }
        }
    }

    private void updateDetailVisibility() {
        // The text is hidden when hideInfo is false or learnMoreHidden is true. Only otherwise
        // does the listener decide, and the text is hidden again only if it was shown before.
        if (!hideInfo || learnMoreHidden) {
            ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
        } else {
            if (learnMoreText != null && listener != null && listener.shouldShowLearnMore()) {
                if (!detailVisible) {
                    detailVisible = true;
                }
                ViewUtils.setVisibilitySafely(learnMoreText, View.VISIBLE);
            } else if (detailVisible) {
                detailVisible = false;
                ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
            }
        }
    }

    @Override
    public void onPicProgress(AdResource adResource, long interval) {
        // Each picture tick increments cacheState, so elapsed time is cacheState times interval.
        cacheState++;
        // Elapsed milliseconds are rounded down to whole seconds; for example, three ticks at 1500
        // ms give 4500 / 1000 = 4, then 4000.
        int progress = (int) (cacheState * interval / 1000);
        progress *= 1000;
        super.onPlayProgress(progress);
        int time = elapsedSeconds - progress / 1000;
        // Once elapsed time passes the ad length, the host is told the picture finished and no
        // progress update is sent. At exactly zero the update still goes out.
        if (time < 0) {
            getAdConfig().onAdListener(AdPlayerHost.AdEvent.AD_BACK_PICTURE_IS_FINISH, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO"));
            return;
        }
        if (renderInfo == null) {
            renderInfo = new AdRenderInfo();
        }
        renderInfo.setAdDurationRemain(time);
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE, renderInfo);
        }
        // Unlike the video path, this path explicitly shows the countdown text, and it leaves the
        // skip views untouched when not paused.
        int skipRemain = remainingSeconds - progress / 1000;
        if (paused) {
            if (skipRemain > 0 && getContext() != null) {
                ViewUtils.setVisibilitySafely(titleText, View.VISIBLE);
                if (titleText != null) {
                    titleText.setText(getContext().getResources().getString(R.string.mgmi_can_close_ad_pre, skipRemain));
                }
                ViewUtils.setVisibilitySafely(adContainer, View.GONE);
            } else {
                ViewUtils.setVisibilitySafely(adContainer, View.VISIBLE);
                ViewUtils.setVisibilitySafely(titleText, View.GONE);
            }
        }

        if (!learnMoreHidden && topBar != null) {
            if (!DeviceInfo.isInitialized()) {
                topBar.setVisibility(View.VISIBLE);
                topBar.setTvAdCountDownText(time);
                if (!vipSkipApplied) {
                    vipSkipApplied = true;
                    if (MGTVAdFactory.getInstance().isSupportVip()) {
                        topBar.setTvAdSkipText(getActivity().getString(R.string.mgmi_vip_skip));
                        topBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getAdConfig() != null) {
                                    getAdConfig().onAdListener(AdPlayerHost.AdEvent.AD_COUNT_CLICK, new AdRenderInfo()
                                            .setWidgetType("ADS_ONLINE_VIDEO"));
                                }
                            }
                        });
                    } else {
                        topBar.setOnClickListener(null);
                        topBar.setTvAdSkipText(getActivity().getString(R.string.mgmi_template_ad));
                    }
                }
            }
        }
    }

    @Override
    public void onScreenModeChanged(AdPlayerEvent type, String data) {
        super.onScreenModeChanged(type, data);
        // CLICK_AD forwards a click on the video view with no bounds.
        if (type.equals(AdPlayerEvent.CLICK_AD)) {
            if (listener != null) {
                listener.onClick(adController.getVideoView(), null);
            }
        } else if (type.equals(AdPlayerEvent.AD_PLAY_FIRST_FRAME)) {
            // On the first frame, the skip state is set from the controller's value right away,
            // before any progress tick arrives.
            if (paused) {
                int i = remainingSeconds - adController.getDuration() / 1000;
                if (i > 0 && getContext() != null) {
                    ViewUtils.setVisibilitySafely(titleText, View.VISIBLE);
                    titleText.setText(getContext().getResources().getString(R.string.mgmi_can_close_ad_pre, i));
                    ViewUtils.setVisibilitySafely(adContainer, View.GONE);
                } else {
                    ViewUtils.setVisibilitySafely(adContainer, View.VISIBLE);
                    ViewUtils.setVisibilitySafely(titleText, View.GONE);
                }
            } else {
                ViewUtils.setVisibilitySafely(adContainer, View.GONE);
                ViewUtils.setVisibilitySafely(titleText, View.GONE);
            }
        } else if (type.equals(AdPlayerEvent.FULLSCREEN) || type.equals(AdPlayerEvent.HARLFSCREEN)) {
            // Switching between full and half screen resizes the picture area and updates the back
            // button.
            updateLayout();
        }
    }

    @Override
    public void onEnd() {
        if (listener != null) {
            listener.onAdComplete();
        }
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.FULLSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    @Override
    public void resume() {
        // On resume the back button is hidden; on stop it follows showAdLabel.
        super.resume();
        ViewUtils.setVisibilitySafely(backView, View.GONE);
        updateCloseButton();
        updateTemplateLabel();
    }

    @Override
    public void stop() {
        super.stop();
        if (showAdLabel) {
            ViewUtils.setVisibilitySafely(backView, View.VISIBLE);
        } else {
            ViewUtils.setVisibilitySafely(backView, View.GONE);
        }
        updateCloseButton();
        updateTemplateLabel();
    }

    @Override
    protected void onPicInfo(AdResource adResource){
        if (uiContainer == null) {
            initViews();
        }
        ViewUtils.addViewSafely(container, uiContainer);
        updateLayout();
    }

    private void updateLayout(){
        updateCloseButton();
        updateTemplateLabel();
        if(adConfig != null && adConfig.isFullScreen()){
            if(imageLayout != null && imageLayout.getLayoutParams() != null) {
                // In full screen the picture area gets 63% of the player height; for example, 1080
                // gives 680.
                int height = (int) (getPlayerHeight() * 0.63);
                imageLayout.getLayoutParams().height = height;
            }
            if(showAdLabel){
                ViewUtils.setVisibilitySafely(backView, View.VISIBLE);
            }else{
                ViewUtils.setVisibilitySafely(backView, View.GONE);
            }
        }else{
            if(imageLayout != null && imageLayout.getLayoutParams() != null) {
                // Otherwise it gets 63% of a 16:9 box at screen width; for example, width 1080
                // gives 1080 * 9 / 16 = 607 by integer division, then 382.
                int height = (int) ((DeviceInfo.getScreenWidth(getContext()) * 9 / 16) * 0.63);
                imageLayout.getLayoutParams().height = height;
            }
            ViewUtils.setVisibilitySafely(backView, View.GONE);
        }
        // Every layout pass ends in onShow, which makes the container visible.
        onShow();
    }

    @Override
    public void bindPicInfo(AdResource adResource) {
        super.bindPicInfo(adResource);
    }

    @Override
    public void onDisplay(){
        // Displaying the ad toggles the mute state.
        toggleMute();
    }

    /**
     *  开关声音
     */
    public void toggleMute() {
        // flagK is set on every toggle. When muted, the saved volume is restored; otherwise
        // muteVolume's return value is stored as the volume to restore later. In both cases the
        // listener is told the new state.
        flagK = true;
        if (isMuted()) {
            restoreVolume(savedVolume);
            if (listener != null) {
                listener.onMuteChanged(false);
            }
        } else {
            savedVolume = muteVolume();
            if (listener != null) {
                listener.onMuteChanged(true);
            }
        }
    }

    @Override
    public void updateVideoInfo(AdInfo info) {
        super.updateVideoInfo(info);
        // After the base class takes the ad info, the learn-more content is bound from it.
        bindLearnMore(info);
    }

    @Override
    public void onShow() {
        System.out.println("notice updateAdControl " + PreRollVideoAd.viewMode);
        // With learn more hidden, the learn-more text, its picture label and the count bar are
        // hidden before the container is shown.
        if (learnMoreHidden) {
            ViewUtils.setVisibilitySafely(learnMoreText, View.GONE);
            ViewUtils.setVisibilitySafely(learnMoreLabel, View.GONE);
            ViewUtils.setVisibilitySafely(topBar, View.GONE);
        }

        ViewUtils.setVisibilitySafely(uiContainer, View.VISIBLE);
    }
}
