/*
 * Places an ad player's video view and a UI overlay into a parent view, shows a still-picture
 * variant with a blurred backdrop, and ties the music stream volume to the ad's lifetime.
 * initScreenMode registers a volume observer on system settings, refreshes the close button and
 * template label, then binds the views and marks the container connected. disconnectContainer and
 * releaseContainer do their work only while connected is true. Playback progress in milliseconds
 * is reduced to whole seconds and passed to a ContainerListener, which also supplies label text
 * and learn-more decisions. Subclasses fill in the empty hooks such as onPicInfo, onBitmapReady
 * and onStart.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.MgmiAdTopBar;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.blur.BitmapBlur;
import com.teltenix.core.DeviceInfo;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResource;
import com.teltenix.model.VideoClicks;

import java.lang.ref.WeakReference;

public abstract class PlayerBaseContainer extends AdContainer {


    protected boolean flagK = false;
    /**
     * Starts at -1, below any stream volume, so the first reading in onVolumeChanged always counts
     * as a change.
     */
    protected int lastVolume = -1;//上次的音量值

    /**
     * Callbacks the container sends to its owner, plus queries it makes for label decisions; set
     * through setListener, and every use in this class checks it for null first.
     */
    public interface ContainerListener {
        void onAdComplete();

        void onCloseClick();

        void reportEventOne();

        void reportEventTwo();

        void reportEventThree();

        void onSecondsChanged(int seconds);

        void onClick(View view, ViewBounds coords);

        void onMuteChanged(boolean fullscreen);

        /**
         * Read only in showPicture's bitmap callback, after hideInfo and learnMoreHidden have both
         * been checked.
         */
        boolean shouldShowLearnMore();


        /**
         * Read with getDescription by updateTemplateLabel; a null or empty description falls back
         * to the default template string.
         */
        boolean hasTemplateLabel();


        String getDescription();


        String getAdTitle();
    }


    protected LinearLayout imageLayout;
    protected FrameLayout imageFrame;
    protected ImageView backgroundImage;
    protected ImageView blurredBackground;
    protected TextView learnMoreLabel;
    protected TextView titleLabel;
    protected TextView subtitleLabel;
    protected ImageView closeButton;
    protected TextView templateLabel;
    /**
     * Reset to 0 by releaseContainer.
     */
    protected int cacheState = 0;
    protected BaseAdController eventHandler;
    /**
     * Set true by initScreenMode, updatePicContainer and bindPicInfo, and cleared by
     * disconnectContainer; disconnectContainer and releaseContainer return early while it is
     * false.
     */
    protected boolean connected = false;
    protected boolean visible = true;
    public boolean enabled = true;
    public boolean showAdLabel = true;
    public boolean topLayout = false;


    /**
     * True by default, which keeps the learn-more label hidden in showPicture until it is cleared.
     */
    public boolean hideInfo = true;


    /**
     * Set through setLearnMoreHidden; either this or hideInfo suppresses the learn-more label in
     * showPicture.
     */
    public boolean learnMoreHidden = false;
    /**
     * Both counters are zeroed by detachContainer and releaseContainer.
     */
    protected int remainingSeconds;
    protected int elapsedSeconds;
    protected boolean paused = false;
    protected ContainerListener listener;
    protected ContainerLayout uiContainer;
    public ImageView coverImage;

    public TextView titleText;
    protected TextView learnMoreText;
    /**
     * Notified only when the music volume differs from lastVolume.
     */
    protected VolumeListener volumeListener;
    /**
     * The volume releaseContainer restores; a negative value is clamped to 0 by restoreVolume.
     */
    protected int savedVolume;

    public interface VolumeListener {
        void onVolume(int volume);
    }

    /**
     * Created in the constructor, registered in initScreenMode, and unregistered in
     * disconnectContainer or releaseContainer.
     */
    VolumeObserver volumeObserver;
    private class VolumeObserver extends ContentObserver {

        /**
         * The observer is registered with the application's content resolver, which outlives the
         * activity; the weak reference lets the container be collected, after which onChange does
         * nothing.
         */
        private WeakReference<PlayerBaseContainer> containerRef;

        public VolumeObserver(Handler handler, PlayerBaseContainer container) {
            super(handler);

            containerRef = new WeakReference<>(container);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (containerRef != null && containerRef.get() != null) {
                containerRef.get().onVolumeChanged();
            }
        }
    }


    /**
     * Reads the music stream, calls volumeListener only if the value differs from lastVolume, then
     * always stores the new value. Example: lastVolume 5 and a reading of 5 gives no callback; a
     * reading of 7 calls onVolume(7) and sets lastVolume to 7.
     */
    public void onVolumeChanged() {
        AudioManager audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (null != volumeListener && isVolumeChanged(currentVolume)) {
            volumeListener.onVolume(currentVolume);
        }
        lastVolume = currentVolume;
    }

    public ViewGroup adContainer;
    protected int playerWidth;
    protected int playerHeight;


    /**
     * 顶部bar
     */
    public MgmiAdTopBar topBar;


    /**
     * new Handler() binds to the calling thread's looper and throws if that thread has none, so
     * construct on a looper thread; observer callbacks arrive on that thread.
     */
    public PlayerBaseContainer(Activity context, BaseAdController ad, PlayerController player, AdPlayerHost m, ViewGroup parentLayout) {
        super(context, parentLayout, m);
        eventHandler = ad;
        adController = player;
        connected = false;
        volumeObserver = new VolumeObserver(new Handler(), this);
    }

    public void setListener(ContainerListener l) {
        listener = l;
    }



    /**
     * Null info is ignored; for a non-custom layout the cover image is hidden.
     */
    public void updateVideoInfo(AdInfo info) {
        if (info == null) {
            return;
        }
        if (info.isCustomLayout()) {
            if (null != coverImage) {
            }
        } else {
            if (null != coverImage) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    public void onDisplay() {
    }

    /**
     * 广告准备好后关闭封面: the cover shown while the ad prepares; the playing ad stays
     */
    public void close() {
        ViewUtils.setVisibilitySafely(coverImage, View.GONE);
    }


    /**
     * Set the listener, topLayout and adConfig first, because the close button and template label
     * read them only once, here. A failed observer registration is only logged, so the screen is
     * still set up.
     */
    public void initScreenMode() {
        try {
            getContext().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        } catch (Exception e) {
            SourceKitLogger.d("PlayerBaseContainer", "connectContainer regitstger error");
        }

        updateCloseButton();
        updateTemplateLabel();

        bindContainer();
        // Set even when bindContainer returned early because the player or parent view was
        // missing.
        connected = true;
    }


    public void updateContainer() {
        SourceKitLogger.d("PlayerBaseContainer", "updateContainer");
    }

    /**
     * Each view is removed before it is added, so a repeated call does not fail on a view that
     * already has a parent. The overlay is added after the video view so it draws on top. The ad
     * then plays looped and muted.
     */
    public void bindContainer() {
        if (adController == null || container == null) {
            return;
        }

        ViewUtils.removeViewSafely(container, adController.getVideoView());
        ViewUtils.addViewSafely(container, adController.getVideoView());
        ViewUtils.removeViewSafely(container, uiContainer);
        ViewUtils.addViewSafely(container, uiContainer);
        adController.setLooping(true);
        adController.setMuted(true);

    }

    /**
     * Detaches the views, re-applies the current music volume, unregisters the observer and clears
     * connected. A failure while reading the volume is printed, and the observer is still
     * unregistered afterwards.
     */
    public void disconnectContainer() {
        SourceKitLogger.d("PlayerBaseContainer", "disConnectContainer");
        if (connected) {
            detachContainer();
            try {
                AudioManager am = ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
                restoreVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
                e.printStackTrace();
            }
            getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            connected = false;
        }
    }

    /**
     * Zeroes the counters, removes the video view and overlay where present, then calls onFinish.
     * It does not touch connected or the volume observer.
     */
    public void detachContainer() {
        remainingSeconds = 0;
        elapsedSeconds = 0;

        if (container != null && adController != null && adController.getVideoView() != null) {
            ViewUtils.removeViewSafely(container, adController.getVideoView());

        }
        SourceKitLogger.d("fanfansss", "disConnectContainer mViewParent = " + container + "@@mUIContainer = " + uiContainer);
        if (container != null && uiContainer != null) {
            ViewUtils.removeViewSafely(container, uiContainer);
        }
        onFinish();
    }


    /**
     * Does nothing without a player; otherwise it shows the message and starts playback.
     */
    public void updateText(String title, String desc) {
        if (adController != null) {
            adController.showMessage(title, desc);
            adController.start();
        }
    }


    /**
     * Runs only when backgroundImage exists and the resource has a non-empty URL. The picture
     * views are shown, and both learn-more views are hidden until the bitmap decides.
     */
    public void showPicture(final AdResource res, final AdInfo itemData) {
        if (backgroundImage != null) {
            ViewUtils.setVisibilitySafely(backgroundImage, View.VISIBLE);
            ViewUtils.setVisibilitySafely(imageLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafely(imageFrame, View.VISIBLE);
            ViewUtils.setVisibilitySafely(learnMoreLabel, View.GONE);
            setLearnMoreVisibility(View.GONE);


                if (res != null && !TextUtils.isEmpty(res.getUrl())) {
                    // The image area is 0.63 of the base height. Full screen uses the shorter
                    // screen side, e.g. 1080 gives 680. Half screen uses getHalfScreenHeight, e.g.
                    // 607 gives 382.
                    if (adConfig.isFullScreen()) {
                        int videoWidth = (int) (getPlayerHeight() * 0.63);
                        ViewGroup.LayoutParams imageLayoutParams = imageLayout.getLayoutParams();
                        imageLayoutParams.height = videoWidth;
                    } else {
                        int videoWidth = (int) (getHalfScreenHeight() * 0.63);
                        ViewGroup.LayoutParams imageLayoutParams = imageLayout.getLayoutParams();
                        imageLayoutParams.height = videoWidth;
                    }

                    // Both events are sent before the image request starts, so they do not wait
                    // for the download.
                    getAdConfig().onAdListener(AdPlayerHost.AdEvent.AD_PLAYER_ON_FIRST_FRAME, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO"));
                    getAdConfig().onAdListener(AdPlayerHost.AdEvent.AD_BACK_PICTURE_IS_SHOW, new AdRenderInfo().setWidgetType("ADS_ONLINE_VIDEO"));
                    // The bitmap arrives through the SimpleTarget; a load failure arrives through
                    // the LoadCallback's onFailure.
                    ImageUtil.loadUri(backgroundImage, Uri.parse(res.getUrl()), ImageOptions.toBuilder(res.getUrl(), ImageOptions.DEFAULT_OPTIONS).setSimpleTarget(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            try {
                                // A null bitmap is reported as a play error and nothing else in
                                // the view is updated.
                                if (resource == null) {
                                    if (eventHandler != null) {
                                        eventHandler.onAdEvent(AdPlayerEvent.AD_PLAY_ERROR, "图片下载异常，数据为null");
                                    }
                                    return;
                                }
                                onBitmapReady();
                                String title = itemData.getLandingUrl();
                                String subtitle = itemData.getAdTag();
                                // The same bitmap is blurred with radius 20 for the backdrop, and
                                // the sharp copy goes in the foreground view.
                                Bitmap drawable = BitmapBlur.blurBitmap(getContext().getApplicationContext(), resource, 20.0F);
                                blurredBackground.setImageBitmap(drawable);
                                backgroundImage.setImageBitmap(resource);
                                // The title shows the landing URL and the subtitle shows the ad
                                // tag; each view is hidden when its text is empty.
                                if (!TextUtils.isEmpty(title)) {
                                    ViewUtils.setVisibilitySafely(titleLabel, View.VISIBLE);
                                    titleLabel.setText(title);
                                } else {
                                    ViewUtils.setVisibilitySafely(titleLabel, View.GONE);
                                }

                                if (!TextUtils.isEmpty(subtitle)) {
                                    ViewUtils.setVisibilitySafely(subtitleLabel, View.VISIBLE);
                                    subtitleLabel.setText(subtitle);
                                } else {
                                    ViewUtils.setVisibilitySafely(subtitleLabel, View.GONE);
                                }
                                // The learn-more label appears only when hideInfo and
                                // learnMoreHidden are both false, the label and listener exist,
                                // the listener agrees, and the extension has a non-empty
                                // click-through URL.
                                if (hideInfo || learnMoreHidden) {
                                    ViewUtils.setVisibilitySafely(learnMoreLabel, View.GONE);
                                    return;
                                }
                                if (learnMoreLabel != null && listener != null && listener.shouldShowLearnMore()) {
                                    VideoClicks click = res.getExtension();
                                    // With no extension the label keeps the GONE state set at the
                                    // top of showPicture.
                                    if (null != click) {
                                        if (TextUtils.isEmpty(click.getClickThrough())) {
                                            ViewUtils.setVisibilitySafely(learnMoreLabel, View.GONE);
                                        } else {
                                            ViewUtils.setVisibilitySafely(learnMoreLabel, View.VISIBLE);
                                            click.resolveActionType(getContext());
                                            CharSequence text = click.getButtonText(getContext());
                                            // An empty button text falls back to the default
                                            // learn-more string.
                                            if (TextUtils.isEmpty(text)) {
                                                learnMoreLabel.setText(R.string.mgmi_player_learn_More_ext);
                                            } else {
                                                learnMoreLabel.setText(text);
                                            }
                                        }
                                    }
                                } else {
                                    ViewUtils.setVisibilitySafely(learnMoreLabel, View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).build(), new LoadCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                            if (eventHandler != null) {
                                eventHandler.onAdEvent(AdPlayerEvent.AD_PLAY_ERROR, "");
                            }
                        }
                    });
                }

        }
    }

    public void pauseAd() {
        if (adController != null) {
            adController.pause();
        }
    }

    public void resumeAd() {
        if (adController != null) {
            adController.release();
        }
    }

    public void stopAd() {
        if (adController != null) {
            adController.stop();
        }
    }


    /**
     * Progress is in milliseconds and is cut to whole seconds, e.g. 4500 gives 4; zero or negative
     * progress is ignored. The rest runs only when that second differs from the stored state, so
     * each second is handled at most once.
     */
    public void onPlayProgress(int progress) {
        if (adController == null || eventHandler == null) {
            return;
        }
        if (progress > 0) {
            int state = progress / 1000;
            if (state != getState()) {
                setState(state);
                int duration = adController.getCurrentPosition() / 1000;
                int trange = (int) (duration * 0.75);
                int crange = (int) (duration * 0.50);
                int brange = (int) (duration * 0.25);
                // The checks are exclusive, so if the truncated thresholds coincide only the first
                // matching report callback runs.
                if (state == trange) {
                    if (listener != null) {
                        listener.reportEventOne();
                    }
                } else if (state == crange) {
                    if (listener != null) {
                        listener.reportEventTwo();
                    }
                } else if (state == brange) {
                    if (listener != null) {
                        listener.reportEventThree();
                    }
                }
                // Runs for every new second, whether or not a report callback fired.
                if (listener != null) {
                    listener.onSecondsChanged(state);
                }

            }
        }
    }

    public void onAdItemChanged(AdInfo info) {
    }

    public void onInfoUpdate(String title, String desc) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onEnd() {

    }


    public void setElapsedSeconds(int value) {
        elapsedSeconds = value;
    }

    public void setRemainingSeconds(int value) {
        remainingSeconds = value;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Hook for subclasses to bind a picture resource; it is called by updatePicContainer and
     * bindPicInfo.
     */
    protected void onPicInfo(AdResource res) {

    }

    /**
     * Because connected is set after the hook inside the try, a failing hook is only logged and
     * connected keeps its old value.
     */
    public void updatePicContainer(AdResource res) {
        try {
            onPicInfo(res);
            connected = true;

        } catch (Exception e) {
            SourceKitLogger.d("PlayerBaseContainer", " updatePicContainer error");
        }

    }


    /**
     * Same as updatePicContainer but without the catch: an exception reaches the caller and
     * connected is left unchanged.
     */
    public void bindPicInfo(AdResource res) {
        onPicInfo(res);
        connected = true;
    }


    /**
     * Runs only while connected. It removes the overlay but not the video view, zeroes the
     * counters and cacheState, calls onFinish, restores savedVolume, and unregisters the observer,
     * printing any failure.
     */
    public void releaseContainer() {
        SourceKitLogger.d("PlayerBaseContainer", "disConnectContainer");
        if (connected) {
            remainingSeconds = 0;
            elapsedSeconds = 0;
            cacheState = 0;
            if (container != null && uiContainer != null) {
                ViewUtils.removeViewSafely(container, uiContainer);
            }
            onFinish();
            restoreVolume(savedVolume);
            try {
                getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the volume from before muting so a caller can pass it to restoreVolume later. Flags
     * 0 changes the volume without showing the system volume UI.
     */
    protected int muteVolume() {
        int oldVolume = 0;
        AudioManager am = ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        oldVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolumeSafely(am, AudioManager.STREAM_MUSIC, 0, 0);
        return oldVolume;
    }

    /**
     * True when the music stream volume is exactly 0.
     */
    protected boolean isMuted() {
        return ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * Negative values are clamped, so the -1 "unread" value becomes 0 rather than reaching the
     * AudioManager.
     */
    protected void restoreVolume(int value) {
        AudioManager am = ((AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        setVolumeSafely(am, AudioManager.STREAM_MUSIC, value < 0 ? 0 : value, 0);
    }

    /**
     * A null manager is ignored. Any exception from setStreamVolume, such as Android's
     * SecurityException when the device policy blocks volume changes, is logged and not thrown.
     */
    private void setVolumeSafely(AudioManager am, int streamType, int volume, int flags) {
        if (am == null) {
            return;
        }
        try {
            am.setStreamVolume(streamType, volume, flags);
        } catch (Exception e) {
            SourceKitLogger.d("PlayerBaseContainer", "securitySetMusicVolume error" + e.getMessage());
        }
    }

    public void onPicProgress(AdResource res, long progress) {

    }

    /**
     * 当前广告视频已播放的位置
     */
    public int getPlayTime() {
        return adController != null ? adController.getDuration() : 0;
    }

    /**
     * 半屏播放器的宽高 (像素), from the AdViewConfig; 0 or less = unknown
     */
    public void setPlayerWidth(int width) {
        playerWidth = width;
    }

    public void setPlayerHeight(int height) {
        playerHeight = height;
    }

    /**
     * 半屏播放器的高度: the size set by the loader, else 16:9 of the screen's width
     */
    protected int getHalfScreenHeight() {
        // A positive playerHeight wins. Otherwise the height is 9/16 of playerWidth or of the
        // screen width. Multiplying before dividing keeps precision: a width of 1080 gives 9720 /
        // 16 = 607.
        if (playerHeight > 0) {
            return playerHeight;
        }
        int width = playerWidth > 0 ? playerWidth : DeviceInfo.getScreenWidth(getContext());
        return 9 * width / 16;
    }

    /**
     * Returns the shorter screen side whatever the orientation, e.g. 1080 for 2340 x 1080. It uses
     * the context from AdContextHolder, not this container's context.
     */
    protected int getPlayerHeight() {
        int screenHeight = 0;
        int screenWidth = DeviceInfo.getScreenWidth(AdContextHolder.getContext());
        int mScreenHeight = DeviceInfo.getScreenHeight(AdContextHolder.getContext());
        if (screenWidth > mScreenHeight) {
            screenHeight = mScreenHeight;
        } else {
            screenHeight = screenWidth;
        }
        return screenHeight;
    }



    /**
     * Acts on learnMoreText, not learnMoreLabel. Only VISIBLE and GONE are applied; any other
     * value, such as INVISIBLE, leaves the view unchanged.
     */
    public void setLearnMoreVisibility(int visibility) {
        if (learnMoreText != null) {
            if (visibility == View.VISIBLE) {
                SourceKitLogger.d("fanfansss", "setLearnMoreVibility View.VISIBLE0");
                learnMoreText.setVisibility(View.VISIBLE);
            } else if (visibility == View.GONE) {
                SourceKitLogger.d("fanfansss", "setLearnMoreVibility View.GONE8");
                learnMoreText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The default text is set first, so null info, a missing template or an empty button text all
     * leave the default label in place; exceptions are printed and swallowed.
     */
    public void bindLearnMore(AdInfo info) {
        if (null != learnMoreText) {
            learnMoreText.setText(R.string.mgmi_player_learn_More_ext);
        }
        if (null == info) {
            return;
        }
        try {
            VideoClicks click = info.getTemplate();
            if (null != click) {
                // The action type is resolved before the button text is read, in the same order as
                // in showPicture.
                click.resolveActionType(getContext());
            }
            if (null != click && null != learnMoreText) {
                CharSequence text = click.getButtonText(getContext());
                if (TextUtils.isEmpty(text)) {
                    learnMoreText.setText(R.string.mgmi_player_learn_More_ext);
                } else {
                    learnMoreText.setText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onBitmapReady() {

    }


    /**
     * The close button is visible only when topLayout is true and the ad is not full screen; a
     * null adConfig counts as not full screen.
     */
    public void updateCloseButton() {
        if (topLayout) {
            if(adConfig != null && adConfig.isFullScreen()) {
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
            }else {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ViewUtils.setVisibilitySafely(closeButton, View.GONE);
        }
    }

    /**
     * Hidden when there is no listener or the listener reports no template label. Otherwise it
     * shows the listener's description, or the default template string when that is empty.
     */
    protected void updateTemplateLabel() {
        if (templateLabel == null) {
            return;
        }
        if (listener != null) {
            if (!listener.hasTemplateLabel()) {
                templateLabel.setVisibility(View.GONE);
            } else {
                templateLabel.setVisibility(View.VISIBLE);
                if (listener.getDescription() == null || TextUtils.isEmpty(listener.getDescription())) {
                    templateLabel.setText(getContext().getResources().getString(R.string.mgmi_template_ad));
                } else {
                    templateLabel.setText(listener.getDescription());
                }
            }
        } else {
            templateLabel.setVisibility(View.GONE);
        }
    }

    public void setVisible(boolean mVisibility) {
        this.visible = mVisibility;
    }

    public void setShowAdLabel(boolean flag) {
        this.showAdLabel = flag;
    }


    public void setTopLayout(boolean enable) {
        topLayout = enable;
    }

    public void setLearnMoreHidden(boolean hidden) {
        learnMoreHidden = hidden;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    private boolean isVolumeChanged(int volume) {
        if (lastVolume == volume) {
            return false;
        }
        return true;
    }

}
