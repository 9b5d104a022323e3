/*
 * Shows a cover-style overlay above a muted, looping ad video. initScreenMode inflates the layout
 * once, then re-adds the video view and the UI container to the parent, in that order. The isShown
 * flag is set by onShow and cleared by initScreenMode, and it gates both container taps and the
 * detail-text updates in onPlayProgress, so nothing reacts until the overlay has been shown. The
 * large ad image is hidden in full screen and visible otherwise; tapping it runs onEnd, which
 * reports completion and requests full screen.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.core.PlayerController;

public class CoverSchemeOverlay extends PlayerBaseContainer {

    private ImageView playButton;
    private TextView detailText;

    /**
     * Tracks whether onPlayProgress made the detail text visible, so the text is hidden only once
     * after the learn-more condition stops holding.
     */
    private boolean detailShown = false;
    private ImageView largeAdImage;
    /**
     * Created in initCoverViews and set on the UI container again on each initScreenMode call; it
     * stays null until the layout is first inflated.
     */
    private ContainerLayout.ContainerTapListener tapListener;
    private ImageView freeIcon = null;

    private String pendingText = null;
    /**
     * True from onShow until the next initScreenMode; while it is false, taps and progress-driven
     * detail updates are ignored.
     */
    private boolean isShown = false;

    public CoverSchemeOverlay(Activity activity, BaseAdController c, PlayerController p, AdPlayerHost adHost, ViewGroup viewGroup) {
        super(activity, c, p, adHost, viewGroup);
    }

    @Override
    public void onShow() {
        super.onShow();
        isShown = true;
        // Only the top layout toggles the large image, and the null check covers onShow arriving
        // before initCoverViews has inflated it.
        if (topLayout && largeAdImage != null) {
            if(adConfig != null && adConfig.isFullScreen()){
                largeAdImage.setVisibility(View.GONE);
            }else{
                largeAdImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initScreenMode() {
        // The layout is inflated only once; later calls reuse the same container and views.
        if (uiContainer == null) {
            initCoverViews();
        }
        bindContainer();
        // Resetting restores the large image for the current mode and hides the detail text, so
        // each new screen mode starts with the detail hidden until progress shows it again.
        resetControls();
        bindContainer();

        if (tapListener != null) {
            uiContainer.setTapclickListener(tapListener);
        }
        // Cleared here so taps and detail updates stay off until onShow runs again.
        isShown = false;
    }

    @Override
    public void disconnectContainer(){

        // Each removal needs the parent; the video view is removed first, then the UI container.
        if (container != null && adController != null && adController.getVideoView() != null) {
            container.removeView(adController.getVideoView());
        }

        if (container != null && uiContainer != null) {
            container.removeView(uiContainer);
        }
    }

    private void resetControls() {
        if (topLayout) {
            if(adConfig != null && adConfig.isFullScreen()){
                largeAdImage.setVisibility(View.GONE);
            }else{
                largeAdImage.setVisibility(View.VISIBLE);
            }
        }
        detailShown = false;
        ViewUtils.setVisibilitySafely(detailText, View.GONE);
    }

    @Override
    public void onInfoUpdate(String title, String desc) {

    }

    @Override
    public void bindContainer(){
        // Removing and re-adding both views puts them last among the parent's children, video
        // first, so the UI container is drawn above the video; the ad then plays looping and
        // muted.
        if (adController != null && container != null) {
            ViewUtils.removeViewSafely(container, adController.getVideoView());
            ViewUtils.addViewSafely(container, adController.getVideoView());
            ViewUtils.removeViewSafely(container, uiContainer);
            ViewUtils.addViewSafely(container, uiContainer);
            adController.setLooping(true);
            adController.setMuted(true);

        }

    }

    @Override
    public void onEnd() {
        // Completion goes to the listener first, then the host is asked for full screen with no ad
        // info.
        if (listener != null) {
            listener.onAdComplete();
        }
        if (adConfig != null) {
            adConfig.onAdListener(AdPlayerHost.AdEvent.FULLSCREEN_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    private void initCoverViews() {
        // 创建小屏容器
        uiContainer = (ContainerLayout) LayoutInflater.from(getContext()).inflate(R.layout.mgmi_layout_player_ad_cover_scheme, null);
        freeIcon = (ImageView) uiContainer.findViewById(R.id.freeIcon);
        freeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The ad title is written to the detail text only when it is non-empty; otherwise the
        // layout's own text stays.
        if (listener != null && listener.getAdTitle() != null && !TextUtils.isEmpty(listener.getAdTitle())) {
            ((TextView) uiContainer.findViewById(R.id.tvAdDetail)).setText(listener.getAdTitle());
        }

        tapListener = new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View view, float xc, float yc, float xr, float yr) {
                // Tap coordinates are sent together with the container's current width and height,
                // and only once the overlay is shown.
                if (listener != null && isShown) {
                    listener.onClick(view, new ViewBounds(xc, yc, xr, yr, uiContainer.getWidth(), uiContainer.getHeight()));
                }

            }
        };

        playButton = uiContainer.findViewById(R.id.playbutton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The play button reports a close click; its icon switches between play and
                    // pause in onScreenModeChanged.
                    listener.onCloseClick();
                }
            }
        });
        detailText = uiContainer.findViewById(R.id.tvAdDetail);
        // The detail text does not take clicks itself.
        detailText.setClickable(false);

        largeAdImage = uiContainer.findViewById(R.id.ivAdLarge);
        largeAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoverSchemeOverlay.this.onEnd();
            }
        });
    }

    @Override
    public void onPlayProgress(int progress) {
        if (adController == null) {
            return;
        }
        // The base class receives the controller's getDuration() value instead of the progress
        // argument.
        super.onPlayProgress(adController.getDuration());
        if (!isShown) {
            return;
        }
        // While the listener asks for learn more, the text is made visible on every tick; once it
        // stops asking, the text is hidden only if it was shown before. For example, answers true,
        // true, false give visible, visible, gone.
        if (detailText != null && listener != null && listener.shouldShowLearnMore()) {
            if (!detailShown) {
                detailShown = true;
            }
            ViewUtils.setVisibilitySafely(detailText, View.VISIBLE);
        } else if (detailShown) {
            detailShown = false;
            ViewUtils.setVisibilitySafely(detailText, View.GONE);
        }
    }

    @Override
    public void onScreenModeChanged(AdPlayerEvent type, String data) {
        super.onScreenModeChanged(type, data);
        // Full screen and half screen both recheck the large image against the current config, and
        // only for the top layout.
        if (type.equals(AdPlayerEvent.FULLSCREEN) || type.equals(AdPlayerEvent.HARLFSCREEN)) {
            if (topLayout) {
                if (adConfig.isFullScreen() && largeAdImage != null) {
                    largeAdImage.setVisibility(View.GONE);
                } else if (!adConfig.isFullScreen() && largeAdImage != null) {
                    largeAdImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (type.equals(AdPlayerEvent.AD_ONRESUME)) {
            // Resume shows the pause icon and pause shows the play icon, so the button shows the
            // opposite action.
            if (playButton != null) {
                playButton.setImageResource(R.drawable.mgmi_ad_pause);
            }
        } else if (type.equals(AdPlayerEvent.AD_ONPAUSE)) {
            if (playButton != null) {
                playButton.setImageResource(R.drawable.mgmi_ad_play);
            }
        }
    }

}
