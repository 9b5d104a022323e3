/*
 * Draws a corner advertisement over a video container and runs the follow-up panels it can open.
 * render takes the first ad, builds layout params from container and video sizes, picks a view
 * class and layout by the ad's sequence, full-screen state and layout config, then attaches it.
 * The ad's view type decides whether the view reports its own action or an accelerometer shake
 * listener is registered; both paths end in dispatchCornerAction, which either opens a scheme
 * panel chosen by the config's total and loop count or reports a click. Scheme panels pause
 * playback on show and resume on dismissal or item click, sharing schemeView, adData, the
 * container's click state and renderCallback events, so render must run before any of them.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvivel.dynamicview.ActionHandler;
import com.renvivel.dynamicview.AlignedFloatView;
import com.renvivel.dynamicview.Electroniclayout;
import com.renvivel.dynamicview.FlingCornerView;
import com.renvivel.dynamicview.FloatView;
import com.renvivel.dynamicview.FlipFramelayout;
import com.renvivel.dynamicview.FlipRelative;
import com.renvivel.dynamicview.LargeIconCornerView;
import com.renvivel.dynamicview.LoopSchemeView;
import com.renvivel.dynamicview.SingleRelativeSchemeView;
import com.renvivel.dynamicview.VoteFloatView;
import com.renvivel.dynamicview.VoteSchemeView;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UriUtil;
import com.teltenix.R;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost.AdEvent;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.adview.ConnerAdView;
import com.teltenix.core.DeviceInfo;
import com.teltenix.model.AdGroup;
import com.teltenix.model.DynamicAdInfo;

import java.util.List;

/**
 * UI渲染器
 */
public class CornerRender extends BaseAdRender<DynamicAdInfo, ConnerAdView> {

    /**
     * Scheme panel shown last. Every show method returns early while it is showing, so at most one
     * panel is on screen, and a new show replaces the reference only after the old panel stops
     * showing.
     */
    private AlignedFloatView schemeView;
    /**
     * Corner view built by the latest render call. The create helpers assign it as a side effect,
     * and render, release and onResume act on whatever it holds.
     */
    private AlignedFloatView cornerView;
    /**
     * First ad of the latest render call. Scheme, shake and click paths all read it, so they
     * depend on render having run first.
     */
    private DynamicAdInfo adData;
    /**
     * Created once and reused so unregisterSensor removes the same listener instance that
     * registerSensor added.
     */
    private ShakeListener shakeListener;
    /**
     * Fetched lazily from the application context on the first registerSensor call.
     */
    private SensorManager sensorManager;
    /**
     * Fetched lazily from the application context on the first vibrate call.
     */
    private Vibrator vibrator;
    /**
     * Elapsed-realtime stamp of the last accelerometer sample above the shake threshold; onShake
     * compares each new sample against it.
     */
    private long lastShakeMillis;
    /**
     * onDestroy sends its extra resume request only while this is 1.
     */
    public int playState = 1;//0:pause  1:start

    public CornerRender(Context context) {
        super(context);
    }

    /**
     * Only the first list entry is used. Layout params are built before the view class is chosen,
     * and each sequence value gets its own view: 3 bubble, 0 and 2 flip frame, 4 large icon, 8
     * fling, 1 flip relative, 6 electronic, 7 vote. Sequence 11 and any other value attach nothing
     * and notify nothing.
     */
    @Override
    public void render(ViewGroup container, List<DynamicAdInfo> urls, AdLoadListener adLoadListener, BaseAdView.AdViewListener listener) {
        // Null container or an empty list is logged and ignored; no listener hears about it.
        if (container == null || urls == null || urls.size() == 0) {
            SourceKitLogger.d("CornerRender", "AdsRender invalid url");
            return;
        }

        this.container = container;
        // Stored for the later scheme, shake and click paths, which run long after render returns.
        adData = urls.get(0);
        // The final local is captured by the listeners below, so their callbacks report this ad
        // even after a later render replaces adData.
        final DynamicAdInfo adInfo = urls.get(0);
        adListener = listener;
        // The previous corner view, if still on screen, gets setDraggable(false) here because the
        // cornerView reference is overwritten below and would be lost.
        if (cornerView != null && cornerView.isShowing()) {
            cornerView.setDraggable(false);
        }

        // buildLayoutParams also resets the cached video offset, so every render recomputes it
        // from the current container and video width.
        FrameLayout.LayoutParams layoutParams = buildLayoutParams(adInfo);

        // The bubble path skips the material URL check. createBubbleView attaches the view itself,
        // so this branch has no attachTo call, and it reports load success right away instead of
        // waiting for a view event.
        if (adInfo.getSequence() == 3) {
            cornerView = createBubbleView(container, layoutParams);
            // The view's callbacks become listener calls: onShow goes to adListener.onAdClose, and
            // onProgress starts the same action a shake or tap would.
            cornerView.setEventListener(new FloatView.FloatViewListener() {
                @Override
                public void onShow() {
                    if (adListener != null) {
                        adListener.onAdClose(adInfo);
                    }
                }

                @Override
                public void onProgress(int index) {
                    // dispatchCornerAction is gated on adListener even though it may open a scheme
                    // panel rather than call the listener.
                    if (adListener != null) {
                        dispatchCornerAction();
                    }
                }
            });
            if (adLoadListener != null) {
                // The fixed tag string takes the place of the material URL that the other branches
                // pass.
                adLoadListener.onLoadSuccess("connerbubble", adInfo);
            }
            return;
        }

        // Inflated views take the container's context, while the scheme panels below inflate with
        // the renderer's own context.
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Sequences 0 and 2 share the flip frame layouts.
        if (adInfo.getSequence() == 2 || adInfo.getSequence() == 0) {

            // Without material or with an empty URL, the branch returns before attaching anything,
            // so cornerView keeps its previous value and no listener is notified.
            if (adInfo.getMaterial() == null || TextUtils.isEmpty(adInfo.getMaterial().getUrl())) {
                return;
            }
            // A missing renderCallback counts as half-screen, so the half-screen layout is chosen.
            if (renderCallback != null && renderCallback.isFullScreen()) {
                FlipFramelayout view = (FlipFramelayout) inflater.inflate(R.layout.mgmi_connerview_layout_prepic, null);
                // bindAnimationCallback runs before setFullScreen; for view type 1 it registers
                // the shake sensor rather than a view callback.
                bindAnimationCallback(adInfo, view);
                view.setFullScreen(true);
                cornerView = view;
            } else {
                FlipFramelayout view = (FlipFramelayout) inflater.inflate(R.layout.mgmi_connerview_layout_prepic_harfscreen, null);
                bindAnimationCallback(adInfo, view);
                view.setFullScreen(false);
                cornerView = view;
            }


            if (cornerView != null) {
                // onOffset is forwarded as a load error with the view's index, onDismiss as a load
                // success, and onShow as onAdClose.
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }

                    // getDelay hands the view the video width from renderCallback, or 0 when no
                    // callback is set.
                    @Override
                    public int getDelay() {
                        if (renderCallback != null) {
                            return renderCallback.getVideoWidth();
                        }
                        return 0;
                    }
                });
            }
            // Attached with the params from buildLayoutParams, then given the ad; the same
            // attach-then-content order is used in every branch.
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);

        } else if (adInfo.getSequence() == 4) {
            if (adInfo.getMaterial() == null || TextUtils.isEmpty(adInfo.getMaterial().getUrl())) {
                return;
            }
            // Full-screen and half-screen layouts differ; the view's fullScreen flag is set to
            // match the layout chosen.
            if (renderCallback != null && renderCallback.isFullScreen()) {
                LargeIconCornerView view = (LargeIconCornerView) inflater.inflate(R.layout.mgmi_connerview_layout_large_icon, null);
                bindAnimationCallback(adInfo, view);
                view.setFullScreen(true);
                view.setCornerType(4);
                cornerView = view;
            } else {
                LargeIconCornerView view = (LargeIconCornerView) inflater.inflate(R.layout.mgmi_connerview_layout_large_icon_harfscreen, null);
                bindAnimationCallback(adInfo, view);
                view.setFullScreen(false);
                view.setCornerType(4);
                cornerView = view;
            }
            if (cornerView != null) {
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }

                    @Override
                    public int getDelay() {
                        if (renderCallback != null) {
                            return renderCallback.getVideoWidth();
                        }
                        return 0;
                    }
                });
            }
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);
        } else if (adInfo.getSequence() == 8) {
            if (adInfo.getMaterial() == null || TextUtils.isEmpty(adInfo.getMaterial().getUrl())) {
                return;
            }

            // setCloseAnimation(true) is applied only to this view type, and its listener has no
            // getDelay override.
            FlingCornerView view = (FlingCornerView) inflater.inflate(R.layout.mgmi_connerview_layout_fling, null);
            view.setCloseAnimation(true);
            bindAnimationCallback(adInfo, view);
            cornerView = view;

            if (cornerView != null) {
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }
                });
            }
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);
        } else if (adInfo.getSequence() == 1) {

            if (adInfo.getMaterial() == null || TextUtils.isEmpty(adInfo.getMaterial().getUrl())) {
                return;
            }

            if (renderCallback != null && renderCallback.isFullScreen()) {
                FlipRelative view = (FlipRelative) inflater.inflate(R.layout.mgmi_connerview_layout, null);
                bindAnimationCallback(adInfo, view);
                cornerView = view;
            } else {
                FlipRelative view = (FlipRelative) inflater.inflate(R.layout.mgmi_connerview_layout_harfscreen, null);
                bindAnimationCallback(adInfo, view);
                cornerView = view;
            }

            if (cornerView != null) {
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }
                });
            }
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);


        } else if (adInfo.getSequence() == 6) {
            if (adInfo.getMaterial() == null || TextUtils.isEmpty(adInfo.getMaterial().getUrl())) {
                return;
            }

            // Only the null check uses the returned view; the helper has already assigned
            // cornerView.
            if (createElectronicView(adInfo, inflater) == null) {
                return;
            }

            if (cornerView != null) {
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }

                });
            }
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);
        } else if (adInfo.getSequence() == 7) {

            // Only the null check uses the returned view; the helper has already assigned
            // cornerView.
            if (createVoteFloatView(adInfo, inflater) == null) {
                return;
            }

            if (cornerView != null) {
                cornerView.setEventListener(new FloatView.FloatViewListener() {
                    @Override
                    public void onOffset(int index) {
                        // Unlike the other branches, material was never checked up front, so the
                        // null test here guards the getUrl call.
                        if (adLoadListener != null && adInfo.getMaterial() != null) {
                            adLoadListener.onLoadError(adInfo.getMaterial().getUrl(), adInfo, index);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (adLoadListener != null && adInfo.getMaterial() != null) {
                            adLoadListener.onLoadSuccess(adInfo.getMaterial().getUrl(), adInfo);
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onAdClose(adInfo);
                        }
                    }

                });
            }
            cornerView.attachTo(container, layoutParams);
            cornerView.setContent(adInfo);
        } else if (adInfo.getSequence() == 11) {
        }
    }

    /**
     * Only a showing corner view is touched. Sensor unregistration is left to onDetach.
     */
    @Override
    public void release() {
        if (cornerView != null && cornerView.isShowing()) {
            cornerView.setDraggable(false);
        }
    }

    /**
     * Returns null without touching cornerView when the ad has no group. Otherwise it inflates the
     * full-screen or half-screen vote layout, assigns cornerView and returns it.
     */
    private AlignedFloatView createVoteFloatView(DynamicAdInfo adInfo, LayoutInflater inflater) {
        if (adInfo.getAdGroup() == null) {
            return null;
        }
        // A missing renderCallback counts as half-screen here as well.
        if (renderCallback != null && renderCallback.isFullScreen()) {
            VoteFloatView view = (VoteFloatView) inflater.inflate(R.layout.vote_float_fullscreen, null);
            view.setFullSreen(true);
            bindAnimationCallback(adInfo, view);
            cornerView = view;
        } else {
            VoteFloatView view = (VoteFloatView) inflater.inflate(R.layout.vote_float_harfscreen, null);
            view.setFullSreen(false);
            bindAnimationCallback(adInfo, view);
            cornerView = view;
        }
        return cornerView;
    }

    /**
     * 创建竖向/ 电子码布局
     */
    private AlignedFloatView createElectronicView(DynamicAdInfo adInfo, LayoutInflater inflater) {

        // Without a layout config there is nothing to choose a layout by, so null makes render
        // abort the electronic branch.
        if (adInfo.getLayoutConfig() == null) {
            return null;
        }
        // Type 2 picks the layouts without the horizontal name part; every other value, including
        // 0, picks the horizontal ones.
        int layoutType = adInfo.getLayoutConfig().getType();

        // Screen mode, layout type and whether the label is empty together pick one of eight
        // layouts.
        if (renderCallback != null && renderCallback.isFullScreen()) {
            if (layoutType == 2) {
                // An empty label selects the _si variant of each layout.
                if (TextUtils.isEmpty(adInfo.getLayoutConfig().getLabel())) {
                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_electronic_si, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                } else {

                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_electronic, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                }
            } else {
                if (TextUtils.isEmpty(adInfo.getLayoutConfig().getLabel())) {
                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_horizotal_electronic_si, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                } else {

                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_horizotal_electronic, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                }
            }
        } else {
            // Half-screen mirror of the four choices above.
            if (layoutType == 2) {
                if (TextUtils.isEmpty(adInfo.getLayoutConfig().getLabel())) {
                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_electronic_harlfscreen_si, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                } else {

                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_electronic_harlfscreen, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                }
            } else {
                if (TextUtils.isEmpty(adInfo.getLayoutConfig().getLabel())) {
                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_horizotal_electronic_harlfscreen_si, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                } else {
                    Electroniclayout view = (Electroniclayout) inflater.inflate(R.layout.mgmi_connerview_layout_horizotal_electronic_harlfscreen, null);
                    bindAnimationCallback(adInfo, view);
                    cornerView = view;
                }
            }
        }
        return cornerView;
    }

    /**
     * The vibrator is fetched once from the application context; each call gives one 200 ms pulse.
     */
    private void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) DeviceInfo.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(200);//震动一次
    }

    /**
     * Acts only when a corner view exists but is not showing, and then calls setCancelable(false)
     * on it.
     */
    @Override
    public void onResume() {
        if (cornerView != null && !cornerView.isShowing()) {
            cornerView.setCancelable(false);
        }
    }

    /**
     * Inner, not static, so each sample can reach onShake and its shared timestamp.
     */
    public class ShakeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();

            float[] values = event.values;
            // Only accelerometer samples count, and a sample counts when any axis exceeds 12 m/s².
            // A phone at rest reads about 9.8 on one axis, so (0.3, 9.8, 1.2) is ignored while
            // (13.5, 9.0, 0.5) triggers. Every qualifying sample calls onShake, which debounces
            // them.
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12)) {
                    onShake();
                }
            }
        }

        /**
         * Accuracy changes are ignored; only magnitudes matter here.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Right-hand vote panel: right gravity with the side margin and right slide animations,
     * content from the ad's config. Its onShow callback resumes playback, and each item tap goes
     * through onSchemeItemClick.
     */
    private void showRightVoteScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        // Inflated with the renderer's context, not the container's.
        LayoutInflater inflater = LayoutInflater.from(context);
        schemeView = (VoteSchemeView) inflater.inflate(R.layout.vote_scheme_right, null);

        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.RIGHT;
        schemeParams.rightMargin = AppUtil.getSideMargin(context);
        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.right_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
        // pauseForScheme runs before attaching, and it also reports a click to adListener, so
        // opening any panel counts as a click on the ad.
        pauseForScheme();
        schemeView.attachTo(container, schemeParams)
                .setAnimations(animationEnter, animationOut)
                .setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        // Installed on every show. The listener reads the schemeView field at click time, so a tap
        // on the container acts on whichever panel was shown last, and clearSchemeClickable later
        // makes the container unclickable again.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });


    }


    /**
     * Left-hand mirror of showRightVoteScheme, with left gravity, left margin and left slide
     * animations.
     */
    private void showLeftVoteScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        schemeView = (VoteSchemeView) inflater.inflate(R.layout.vote_scheme_left, null);
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.LEFT;
        schemeParams.leftMargin = AppUtil.getSideMargin(context);

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.left_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });
    }


    /**
     * Chooses a panel from the config. Total 1 gives a single panel and total 2 a loop panel. In
     * full screen, loop count 2 places it right, 3 left, and any other value center; half-screen
     * always uses the half-screen variant. For example, total 2 with loop count 3 in full screen
     * opens the left loop panel. Any other total, or a null config, shows nothing.
     */
    private void showSchemeByConfig() {
        AdGroup schemeTrack = adData.getConfig();
        if (schemeTrack != null) {
            if (schemeTrack.getTotal() == 1) {
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    if (schemeTrack.getLoopCount() == 2) {
                        showRightSingleScheme();
                    } else if (schemeTrack.getLoopCount() == 3) {
                        showLeftSingleScheme();
                    } else if (schemeTrack.getLoopCount() == 1) {
                        showCenterSingleScheme();
                    } else {
                        showCenterSingleScheme();
                    }
                } else {
                    showHarfScreenSingleScheme();
                }
            } else if (schemeTrack.getTotal() == 2) {//两个跳转方案
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    if (schemeTrack.getLoopCount() == 2) { //右
                        showRightLoopScheme();
                    } else if (schemeTrack.getLoopCount() == 3) {//左
                        showLeftLoopScheme();
                    } else if (schemeTrack.getLoopCount() == 1) {//中间
                        showCenterLoopScheme();
                    } else {//default
                        showCenterLoopScheme();
                    }
                } else {
                    showHarfScreenLoopScheme();
                }

            } else if (schemeTrack.getTotal() == 3) {//三个跳转方案组成的投票效果
                // The three-way vote panel needs renderCallback; without one nothing is shown.
                if (renderCallback != null) {

                    if (!renderCallback.isFullScreen()) {
                        // Full screen is requested and the panel is shown in the same call. Loop
                        // counts other than 2 or 3 still send the request but show no panel.
                        renderCallback.onAdListener(AdEvent.FULLSCREEN_REQUESTED, (AdInfo) null);
                    }
                    if (schemeTrack.getLoopCount() == 2) { //右
                        showRightVoteScheme();
                    } else if (schemeTrack.getLoopCount() == 3) {//左
                        showLeftVoteScheme();
                    }
                }
            }
        }

    }

    /**
     * Right loop panel, aligned Right, with the same side margin, slide animations and listeners
     * as the right vote panel.
     */
    private void showRightLoopScheme() {

        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LoopSchemeView loopScheme = (LoopSchemeView) inflater.inflate(R.layout.mgmi_scheme_loop_right, null);
        loopScheme.setStyle(AlignedFloatView.Alignment.Right);
        schemeView = loopScheme;

        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.RIGHT;
        schemeParams.rightMargin = AppUtil.getSideMargin(context);

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.right_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams)
                .setAnimations(animationEnter, animationOut)
                .setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });


    }

    /**
     * Left-hand mirror of showRightLoopScheme.
     */
    private void showLeftLoopScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LoopSchemeView loopScheme = (LoopSchemeView) inflater.inflate(R.layout.mgmi_scheme_loop_left, null);
        loopScheme.setStyle(AlignedFloatView.Alignment.Left);
        schemeView = loopScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.LEFT;
        schemeParams.leftMargin = AppUtil.getSideMargin(context);

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.left_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });
    }

    /**
     * Centered loop panel with no margin, using scale-in and scale-out animations instead of
     * slides.
     */
    private void showCenterLoopScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LoopSchemeView loopScheme = (LoopSchemeView) inflater.inflate(R.layout.mgmi_scheme_loop_center, null);
        loopScheme.setStyle(AlignedFloatView.Alignment.Center);
        schemeView = loopScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.CENTER;


        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.middle_scale_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.middle_scale_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });
    }

    /**
     * Half-screen loop panel, centered at a fixed 275 by 126 dp instead of wrapping its content.
     */
    private void showHarfScreenLoopScheme() {

        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LoopSchemeView loopScheme = (LoopSchemeView) inflater.inflate(R.layout.mgmi_scheme_loop_harlfscreen_center, null);
        loopScheme.setStyle(AlignedFloatView.Alignment.Harscreen);
        schemeView = loopScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                DensityUtils.dip2px(context, 275), DensityUtils.dip2px(context, 126));
        schemeParams.gravity = Gravity.CENTER;


        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.middle_scale_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.middle_scale_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });
    }

    /**
     * The bubble layout is inflated, but only its child with id autoplayerout is attached and
     * returned. It receives adData, so render must store adData before calling this.
     */
    private AlignedFloatView createBubbleView(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.mgmi_bubble_layout, null);
        AlignedFloatView autoplayerout = (AlignedFloatView) v.findViewById(R.id.autoplayerout);
        autoplayerout.attachTo(container, layoutParams);
        autoplayerout.setContent(adData);
        return autoplayerout;
    }

    /**
     * Shared end point of taps, shakes and bubble progress: ads with a custom layout open a scheme
     * panel, and all others report a plain click to adListener.
     */
    private void dispatchCornerAction() {
        if (adData.hasCustomLayout()) {
            showSchemeByConfig();
        } else {
            if (adListener != null && adData != null) {
                adListener.onClick(adData, null);
            }
        }
    }

    /**
     * Acts only while a panel is showing. The resume request here depends on playState alone;
     * resumeAfterScheme then clears the container again, sends the dismiss notice and may send its
     * own resume request under the screen-mode rule.
     */
    @Override
    public void onDestroy() {
        if (schemeView != null && schemeView.isShowing()) {
            schemeView.setDraggable(false);
            container.setClickable(false);
            if (playState == 1) {
                renderCallback.onAdListener(AdEvent.RESUME_POSITIVE_REQUESTED, (AdInfo) null);
            }
            resumeAfterScheme();
        }
    }

    /**
     * Like hideScheme, but it also requests resume whatever the screen mode or loop count, and
     * resumes the ad widget.
     */
    @Override
    public void onClose() {
        if (schemeView != null && schemeView.isShowing()) {
            schemeView.setDraggable(false);
            container.setClickable(false);
            clearSchemeClickable();
            if (renderCallback != null) {
                renderCallback.onAdListener(AdEvent.RESUME_POSITIVE_REQUESTED, (AdInfo) null);
            }
            if (adWidget != null) {
                adWidget.resume();
            }
        }

    }

    /**
     * Stops shake detection; nothing else is torn down here.
     */
    @Override
    public void onDetach() {
        unregisterSensor();
    }

    /**
     * View type 2 calls handleResult with true and type 3 with false, and both callbacks lead to
     * dispatchCornerAction. Type 1 registers the shake sensor and sets no view callback. Any other
     * value behaves like type 3.
     */
    private void bindAnimationCallback(final DynamicAdInfo adInfo, ActionHandler view) {

        int actionType = adInfo.getViewType();

        if (actionType == 3) {
            view.handleResult(false, new ActionHandler.ActionCallback() {

                @Override
                public void onDone() {
                    dispatchCornerAction();
                }
            });
        } else if (actionType == 2) {
            view.handleResult(true, new ActionHandler.ActionCallback() {
                @Override
                public void onDone() {
                    dispatchCornerAction();
                }
            });
        } else if (actionType == 1) {
            registerSensor();
        } else {
            view.handleResult(false, new ActionHandler.ActionCallback() {

                @Override
                public void onDone() {
                    dispatchCornerAction();
                }
            });
        }

    }

    /**
     * Centered half-screen single panel. Unlike the other panels, it installs no container click
     * listener.
     */
    private void showHarfScreenSingleScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        SingleRelativeSchemeView singleScheme = (SingleRelativeSchemeView) inflater.inflate(R.layout.mgmi_conner_harfscreen_scheme, null);
        singleScheme.setStyle(AlignedFloatView.Alignment.Harscreen);
        schemeView = singleScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.CENTER;

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.middle_scale_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.middle_scale_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
    }

    /**
     * Centered full-screen single panel with scale animations and Center alignment.
     */
    private void showCenterSingleScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        SingleRelativeSchemeView singleScheme = (SingleRelativeSchemeView) inflater.inflate(R.layout.mgmi_conner_scheme_content, null);
        singleScheme.setStyle(AlignedFloatView.Alignment.Center);
        schemeView = singleScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.CENTER;

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.middle_scale_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.middle_scale_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });

    }

    /**
     * Left single panel: no gravity or margin is set, so placement comes from the FrameLayout
     * default; it uses left slide animations.
     */
    private void showLeftSingleScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        SingleRelativeSchemeView singleScheme = (SingleRelativeSchemeView) inflater.inflate(R.layout.mgmi_conner_scheme_left_content, null);
        singleScheme.setStyle(AlignedFloatView.Alignment.Left);
        schemeView = singleScheme;

        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.left_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });

    }

    /**
     * Right single panel, with right gravity and the side margin like the other right-hand panels.
     */
    private void showRightSingleScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        SingleRelativeSchemeView singleScheme = (SingleRelativeSchemeView) inflater.inflate(R.layout.mgmi_conner_scheme_right_content, null);
        singleScheme.setStyle(AlignedFloatView.Alignment.Right);
        schemeView = singleScheme;
        FrameLayout.LayoutParams schemeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        schemeParams.gravity = Gravity.RIGHT;
        schemeParams.rightMargin = AppUtil.getSideMargin(context);

        Animation animationEnter = AnimationUtils.loadAnimation(context, R.anim.right_enter);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
        pauseForScheme();
        schemeView.attachTo(container, schemeParams).setAnimations(animationEnter, animationOut).setContent(adData.getConfig());


        schemeView.setEventListener(new FloatView.FloatViewListener() {
            @Override
            public void onShow() {
                resumeAfterScheme();
            }

            @Override
            public void onProgress(int index) {
                onSchemeItemClick(index);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schemeView.setDraggable(true);
            }
        });

    }


    /**
     * A pause request is sent only in half-screen or when the loop count is 1; for example, a
     * full-screen panel with loop count 2 leaves the video running. The ad widget is paused and
     * the float notice is sent in every case, and renderCallback must be set for that notice.
     */
    private void pauseForScheme() {
        if (renderCallback != null) {
            // adData's config is non-null here because showSchemeByConfig returns early without
            // one.
            if (!renderCallback.isFullScreen() || adData.getConfig().getLoopCount() == 1) {
                renderCallback.onAdListener(AdEvent.PAUSE_POSITIVE_REQUESTED, (AdInfo) null);
            }
        }
        if (adWidget != null) {
            adWidget.pause();
        }
        renderCallback.onAdListener(AdEvent.RENDER_FLOAT_SCHEME_NOTIFY, (AdInfo) null);

        if (adListener != null && adData != null) {
            adListener.onClick(adData, null);
        }

    }

    /**
     * Uses the same condition as pauseForScheme so each resume request pairs with the pause
     * request sent when the panel opened.
     */
    private void resumeAfterScheme() {
        clearSchemeClickable();
        if (renderCallback != null) {
            if (!renderCallback.isFullScreen() || adData.getConfig().getLoopCount() == 1) {
                renderCallback.onAdListener(AdEvent.RESUME_POSITIVE_REQUESTED, (AdInfo) null);
            }
        }
        if (adWidget != null) {
            adWidget.resume();
        }
    }

    /**
     * True only while a panel exists and reports itself showing.
     */
    public boolean isSchemeShowing() {
        if (schemeView != null && schemeView.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Same teardown as onClose but without any resume request, so playback stays as it is.
     */
    public void hideScheme() {
        if (schemeView != null && schemeView.isShowing()) {
            schemeView.setDraggable(false);
            container.setClickable(false);
            clearSchemeClickable();
        }
    }

    /**
     * setOnClickListener makes the container clickable, so this reverses that and tells
     * renderCallback the panel is gone; renderCallback must be set.
     */
    private void clearSchemeClickable() {
        container.setClickable(false);
        renderCallback.onAdListener(AdEvent.DESPEAR_FLOAT_SCHEME_NOTIFY, (AdInfo) null);
    }

    /**
     * Registration failures are logged and swallowed, so render carries on without shake
     * detection.
     */
    private void registerSensor() {

        if (sensorManager == null) {
            sensorManager = (SensorManager) DeviceInfo.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        }

        if (shakeListener == null) {
            shakeListener = new ShakeListener();
        }

        try {
            // Normal sensor delay is enough because onShake ignores everything within a second of
            // the previous qualifying sample.
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            SourceKitLogger.d("CornerRender", "regitster conner sensor exception");
        }
    }

    /**
     * Does nothing unless both the manager and the listener were created, which happens only
     * through registerSensor.
     */
    private void unregisterSensor() {
        if (sensorManager != null && shakeListener != null) {
            try {
                sensorManager.unregisterListener(shakeListener);
            } catch (Exception e) {
                SourceKitLogger.d("CornerRender", "unregitster conner sensor exception");
            }
        }
    }

    private void onShake() {
        // the samples of one shake come in a row: only the first of them acts
        long now = SystemClock.elapsedRealtime();
        // The stamp moves on every qualifying sample, so a continuous shake keeps extending the
        // window. Samples at 0, 400, 900 and 1600 ms act only once, and a sample at 2700 ms acts
        // again.
        boolean sameShake = now - lastShakeMillis < 1000;
        lastShakeMillis = now;
        // Even a new shake is ignored unless the ad widget exists and is showing.
        if (!sameShake && adWidget != null && adWidget.isShowing()) {
            vibrate();
            dispatchCornerAction();
        }
    }

    /**
     * This renderer has no single image view; its corner views load their own content.
     */
    @Override
    protected ImageView getImageView() {
        return null;
    }

    /**
     * Compares aspect ratios within 0.1. The expected ratio is 1 unless the sequence is 2 and the
     * material has positive dimensions. A 320x180 material gives 1.778; a 640x360 view matches
     * (difference 0), while a 400x300 view gives 1.333 and does not. A zero or negative size never
     * matches.
     */
    @Override
    protected boolean isSizeMatch(DynamicAdInfo adResource, int width, int height) {
        if (width > 0 && height > 0) {
            float scale = 1;
            if (adResource.getSequence() == 2) {
                if (adResource.getMaterial().getHeight() > 0 && adResource.getMaterial().getWidth() > 0) {
                    scale = (float) adResource.getMaterial().getWidth() / adResource.getMaterial().getHeight();
                }
            }
            float ss = (float) width / height;
            return Math.abs(scale - ss) <= 0.1 ? true : false;

        }

        return false;
    }


    /**
     * render builds and attaches its own views, so this hook supplies none.
     */
    @Override
    protected View createAdView(List<DynamicAdInfo> adSource, Context context) {
        return null;
    }

    /**
     * Clears the panel's click state, resumes under the pause rule, then opens the tapped config
     * item. Source type 0 goes to renderCallback as a schema jump; other types start a view intent
     * for the converted URL. Without renderCallback, only the clearing happens.
     */
    private void onSchemeItemClick(int index) {
        clearSchemeClickable();
        if (renderCallback != null) {
            if (!renderCallback.isFullScreen() || adData.getConfig().getLoopCount() == 1) {
                renderCallback.onAdListener(AdEvent.RESUME_POSITIVE_REQUESTED, (AdInfo) null);
            }
            if (adWidget != null) {
                adWidget.resume();
            }

            // The index comes from the panel and is taken as a valid position in the config's item
            // list.
            if (adData.getConfig().getItems().get(index).getSourceType() == 0) {
                renderCallback.onAdListener(AdEvent.JUMP_SCHEMA, new AdRenderInfo().setClickUrl(adData.getConfig().getItems().get(index).getUrl()));
            } else {
                String packageName = UriUtil.toUriString(adData.getConfig().getItems().get(index).getUrl());
                Uri uri = Uri.parse(packageName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is required because context may not be an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);

            }
        }

    }

    /**
     * Cached horizontal offset; -1 means not yet computed. buildLayoutParams resets it on every
     * render.
     */
    int videoOffset = -1;

    /**
     * Returns the gap on each side between the container and the video. A result is cached only
     * when it is positive, so 0 results are recomputed on the next call. In landscape, a 2400 px
     * container clamps only above landscape width + 300; with landscape width 2340 and video 1920
     * it stays 2400, giving (2400 − 1920) / 2 = 240.
     */
    public int getVideoOffset(Context context, boolean sLand) {
        if (videoOffset == -1) {
            int viewContainerW = getContainerWidth();
            if (viewContainerW > 0) {

                int videoWidth = renderCallback.getVideoWidth();
                int offset = 0;
                int s = 0;
                if (sLand) {
                    s = AppUtil.getLandscapeWidth(context);
                    if (viewContainerW > s + 300) {
                        viewContainerW = s;
                    }
                } else {
                    // In portrait the container is clamped to the screen width, so a 1080
                    // container with a 1080 video gives 0.
                    s = AppUtil.getScreenWidth(context);
                    if (viewContainerW > s) {
                        viewContainerW = s;
                    }
                }

                System.out.println("get vv (viewContainerW , videoWidth) = ( " + viewContainerW + " , " + videoWidth + " ) sc = " + s + " sland = " + sLand);

                if (viewContainerW > videoWidth) {
                    videoOffset = (viewContainerW - videoWidth) / 2;
                    return videoOffset;
                } else {
                    return 0;
                }
            } else {
                // Before layout the container width reads 0, so the landscape width stands in
                // whatever sLand says; if that is also 0, 0 is returned uncached.
                System.out.println("get vv Point sland = " + sLand);
                int s = AppUtil.getLandscapeWidth(context);
                if (s == 0) {
                    return 0;
                }
                int videoWidth = renderCallback.getVideoWidth();
                if (s > videoWidth) {
                    videoOffset = (s - videoWidth) / 2;
                    return videoOffset;
                } else {
                    return 0;
                }
            }

        } else {
            return videoOffset;
        }
    }

    /**
     * 0 when there is no container or it has not been laid out yet.
     */
    private int getContainerWidth() {

        int width = 0;
        if (container != null && container.getWidth() > 0) {
            width = container.getWidth();
        }
        return width;
    }

    /**
     * 0 when there is no container or it has not been laid out yet.
     */
    private int getContainerHeight() {

        int height = 0;
        if (container != null && container.getHeight() > 0) {
            height = container.getHeight();
        }
        return height;
    }

    /**
     * Places the corner view according to the sequence value; every branch adds the side offset
     * from getVideoOffset so the view lines up with the video and not with the letterbox.
     */
    private FrameLayout.LayoutParams buildLayoutParams(DynamicAdInfo adInfo) {
        int offsetx;
        int containerW;
        int containerH;

        videoOffset = -1;
        if (renderCallback != null && renderCallback.isFullScreen()) {
            offsetx = getVideoOffset(context, true);
        } else {
            offsetx = getVideoOffset(context, false);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Bubble view: in full screen it is 264 dp tall, bottom-left, 55 dp up and 40 dp plus the
        // offset in. Half-screen sets only left gravity, so it sits at the top with a 30 dp top
        // margin.
        if (adInfo.getSequence() == 3) {
            if (renderCallback != null && renderCallback.isFullScreen()) {
                layoutParams.height = DensityUtils.dip2px(context, 264);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 55);
                layoutParams.leftMargin = DensityUtils.dip2px(context, 40) + offsetx;
            } else {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.leftMargin = DensityUtils.dip2px(context, 40);
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 55);
                layoutParams.topMargin = DensityUtils.dip2px(context, 30);
            }

        } else if (adInfo.getSequence() == 7) {

            // Vote view sits bottom-center, 10 dp above the edge.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = DensityUtils.dip2px(context, 10);

        } else if (adInfo.getSequence() == 8) {
            // The fling view spans the video width at 17% height; a 1920 px video gives 326 px,
            // since 326.4 is truncated. Without a known video width it falls back to the landscape
            // width minus both offsets, or the portrait width.
            if (renderCallback != null && renderCallback.isFullScreen()) {
                if (renderCallback.getVideoWidth() > 0) {
                    containerW = renderCallback.getVideoWidth();
                    layoutParams.height = (int) (containerW * 0.17);
                    layoutParams.width = containerW;
                } else {
                    containerW = AppUtil.getLandscapeWidth(context) - offsetx * 2;
                    layoutParams.height = (int) (containerW * 0.17);
                    layoutParams.width = containerW;
                }
            } else {
                if (renderCallback.getVideoWidth() > 0) {
                    containerW = renderCallback.getVideoWidth();
                    layoutParams.height = (int) (containerW * 0.17);
                    layoutParams.width = containerW;
                } else {
                    containerW = AppUtil.getPortraitWidth(context);
                    layoutParams.height = (int) (containerW * 0.17);
                    layoutParams.width = containerW;
                }
            }

            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            // A known video width means the container has real dimensions to use.
            if (renderCallback != null && renderCallback.getVideoWidth() > 0) {
                containerW = getContainerWidth();
                containerH = getContainerHeight();
                System.out.println("get v1 (width , height) = ( " + containerW + " , " + containerH + " ) sland = " + renderCallback.isFullScreen());
            } else {
                // Otherwise the size is estimated as 16:9 from the screen size. In full screen, x
                // is taken as the height, so x = 1080 gives width 1920; in half-screen, x is the
                // width, so 1080 gives height 607.
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    Point point = AppUtil.getScreenSize(context);
                    containerH = point.x;
                    containerW = (int) (containerH * 16f / 9f);
                } else {
                    Point point = AppUtil.getScreenSize(context);
                    containerW = point.x;
                    containerH = (int) (containerW * 9f / 16f);
                }

                System.out.println("get v2 (width , height) = ( " + containerW + " , " + containerH + " ) adsl == null");
            }

            // A nonzero height ratio anchors the view to the right, with heightRatio percent of
            // the width as margin plus the offset; otherwise the width ratio gives the left
            // margin.
            if (adInfo.getHeightRatio() != 0) {
                layoutParams.gravity = Gravity.RIGHT;
                // Example: ratio 5 on a 1920 px container gives a margin of 96 before the offset
                // is added.
                int tempRight = (int) (adInfo.getHeightRatio() * containerW / 100f);
                layoutParams.rightMargin = tempRight + offsetx;
                System.out.println("get v3 (tempRight , offsetx) = ( " + tempRight + " , " + offsetx + " ) adsl == null");
            } else {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.leftMargin = (int) (adInfo.getWidthRatio() * containerW / 100f) + offsetx;
            }

            // For example, offsetY 10 with a 1080 px container gives a top margin of 108; in the
            // other case the bottom margin comes from getOffsetX as a percent of the height.
            if (adInfo.getOffsetY() != 0) {//优先相对顶部定位
                layoutParams.gravity = layoutParams.gravity | Gravity.TOP;
                layoutParams.topMargin = (int) (adInfo.getOffsetY() * containerH / 100f);
            } else {//否则相对底部定位
                layoutParams.gravity = layoutParams.gravity | Gravity.BOTTOM;
                layoutParams.bottomMargin = (int) (adInfo.getOffsetX() * containerH / 100f);
            }
        }

        return layoutParams;
    }

}
