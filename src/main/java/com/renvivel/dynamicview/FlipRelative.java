/*
 * Shows one ad image as a floating view that adds itself to a parent stored by attachTo.
 * setContent fills the close icon, title and description, then loads the first resource image from
 * a cached file path or downloads it first. Before loading, the decoded image bounds must match an
 * expected height-to-width ratio; a mismatch or a failure is reported to the listener as a code,
 * and load or download failures also remove the view. Unless closeAnimation is set, the image
 * scales in first, then the title may scale, and then the close icon appears. handleResult chooses
 * whether a rightward fling or a plain click fires the close callback.
 */
package com.renvivel.dynamicview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.anim.AnimationBuilder;
import com.renvivel.anim.AnimationType;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.model.DynamicAdInfo;

import java.io.File;

/**
 * 定义焦点图默认样式 用来控制焦点图显示的比例，大小，底部文案
 */

public class FlipRelative extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener, AlignedFloatView<DynamicAdInfo>, ActionHandler {

    private ImageView mainImage;
    private TextView titleView;
    private ImageView closeIcon;
    /**
     * When true, the views are not hidden first and the scale-in, title and close-icon animation
     * chain is skipped.
     */
    private boolean closeAnimation = false;
    /**
     * Set true whenever this view is added to parentView and false when setDraggable removes it;
     * isShowing returns it.
     */
    private boolean shown = false;
    /**
     * Set by setContent; animateTitle and isAspectMatch read its sequence, so they need setContent
     * to have run first.
     */
    private DynamicAdInfo adData;
    /**
     * Both are supplied by attachTo and used for every add and remove, so attachTo must come
     * before setContent or setCancelable.
     */
    private ViewGroup parentView;
    private FrameLayout.LayoutParams layoutParams;
    private FloatView.FloatViewListener eventListener;
    /**
     * Chosen by handleResult: true lets flings close the view, false makes a plain click close it.
     */
    private boolean gestureEnabled;

    /**
     * Receives raw events from dispatchTouchEvent and onTouch and calls back into this class's
     * OnGestureListener methods.
     */
    GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Stored by handleResult and fired by a qualifying fling or, in click mode, by the click
     * listener.
     */
    private ActionHandler.ActionCallback closeCallback;

    public FlipRelative(@NonNull Context context) {
        super(context);
        // Registers this view as its own touch listener so that onTouch decides whether the
        // gesture detector or normal click handling consumes touches.
        setOnTouchListener(this);
    }

    public FlipRelative(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public FlipRelative(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each event goes to the detector before the children see it, and returning true claims
        // the whole gesture stream even when no child handles the event, which lets onFling
        // receive the final up event.
        gestureDetector.onTouchEvent(motionEvent);
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    @Override
    public FlipRelative getSchemeView() {
        return this;
    }

    public boolean isCloseAnimation() {
        return closeAnimation;
    }

    public void setCloseAnimation(boolean closeAnimation) {
        this.closeAnimation = closeAnimation;
    }

    @Override
    public FloatView setAnimations(Animation showAnimation, Animation hideAnimation) {
        // Stores neither animation and returns null, so this view has no show or hide animation
        // through this path.
        return null;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // In gesture mode the detector alone decides consumption; otherwise normal view touch
        // handling runs, which fires the click listener set by handleResult.
        if (gestureEnabled) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true from onDown is what lets the detector go on to report a fling. The view
        // is made non-clickable in gesture mode and clickable otherwise, matching how handleResult
        // wires closing.
        if (gestureEnabled) {
            setClickable(false);
        } else {
            setClickable(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Requires a rightward move of over 20 px and a speed of over 200 px/s. Example: down at
        // x=100 and up at x=130 at velocityX 500 gives 30 > 20 and 500 > 200, so onDone fires. A
        // leftward or short move does nothing, whatever its speed.
        if ((e2.getX() - e1.getX() > 20.0f) && Math.abs(velocityX) > 200) {
            // close current
            if (closeCallback != null) {
                closeCallback.onDone();
            }
        }
        return false;
    }

    //hide all views
    private void hideViews() {
        // Zero alpha lets the scale-in and title animations reveal the views. titleView is only
        // looked up when the sequence is 1, so it can still be null here.
        ViewUtils.setAlphaSafely(titleView, 0);
        ViewUtils.setAlphaSafely(closeIcon, 0);
        ViewUtils.setAlphaSafely(mainImage, 0);
    }

    private void showCloseIcon() {
        ViewUtils.setAlphaSafely(closeIcon, 1);
    }

    private void animateScaleIn(View needAnimateView) {

        // Scales the target in over 500 ms and starts the title step only on onAnimationEnd, so a
        // cancelled animation never reaches the title or the close icon.
        new AnimationBuilder().setTarget(needAnimateView).setType(AnimationType.SCALEMIDDLE).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateTitle();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).build().start();

        return;

    }

    private void animateTitle() {

        // For sequences 0 and 2 the close icon appears at once. Any other sequence first scales
        // the title in over 300 ms and reveals the icon when that ends.
        if (adData.getSequence() != 2 && adData.getSequence() != 0) {
            new AnimationBuilder().setTarget(titleView).setType(AnimationType.SCALE).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showCloseIcon();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).build().start();
        } else {
            showCloseIcon();
        }

    }


    @Override
    public void setCancelable(boolean useAnim) {
        // Removing before adding keeps the view from being added to a parent twice, because adding
        // a view that already has a parent throws an IllegalStateException.
        ViewUtils.removeViewSafely(parentView, this);
        ViewUtils.addViewSafely(parentView, this, layoutParams);
        shown = true;
        // The entry animation runs only when the caller asks for it and closeAnimation is off.
        if (!isCloseAnimation() && useAnim) {

            hideViews();

            animateScaleIn(mainImage);
        }

        return;
    }

    /**
     * Compares the image's height-to-width ratio with an expected ratio and allows an absolute
     * difference of up to 0.1. The expected ratio is fixed at 0.17 for sequence 8, taken from the
     * resource's own size when both sides are positive, and otherwise 1.0. Example: a 1280x720
     * resource gives 0.5625. A 1000x600 image (0.6) differs by 0.0375 and matches, while a
     * 1000x700 image (0.7) differs by 0.1375 and fails. A zero or negative size fails, which
     * covers the -1 that BitmapFactory sets when decoding fails.
     */
    protected boolean isAspectMatch(DynamicAdInfo adData, int w, int h) {
        if (w > 0 && h > 0) {

            double ratio = 1.0;
            if (this.adData.getSequence() == 8) {
                ratio = 0.17;
            } else if (adData.getFirstResource().getWidth() > 0 && adData.getFirstResource().getHeight() > 0) {
                // The float cast forces floating-point division; integer division would turn
                // 720/1280 into 0.
                ratio = (float) adData.getFirstResource().getHeight() / adData.getFirstResource().getWidth();
            }
            double newRatio = (float) h / w;

            if (Math.abs(ratio - newRatio) > 0.1) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void loadPlaceholderImage(String imageUrl, File file) {
        // Loads the file with a fade-in and a placeholder drawable. On success the listener's
        // onDismiss is called. On failure code 301005 is reported and the view removes itself.
        ImageUtil.loadFile(mainImage, file, ImageOptions.toBuilder(imageUrl, ImageOptions.DEFAULT_OPTIONS).setAnimated(true).setPlaceholderId(R.drawable.mgmi_shape_placeholder).build(), new LoadCallback() {
            @Override
            public void onSuccess() {
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onDismiss();
            }

            @Override
            public void onFailure() {
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onOffset(301005);
                FlipRelative.this.setDraggable(false);
            }
        });
    }

    private void loadImage(String imageUrl, File file) {
        // Same callbacks as loadPlaceholderImage but uses the default options, with no animation
        // or placeholder; setContent picks this for sequence 8.
        ImageUtil.loadFile(mainImage, file, ImageOptions.toBuilder(imageUrl, ImageOptions.DEFAULT_OPTIONS).build(), new LoadCallback() {
            @Override
            public void onSuccess() {
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onDismiss();
            }

            @Override
            public void onFailure() {
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onOffset(301005);
                FlipRelative.this.setDraggable(false);
            }
        });
    }

    private boolean checkImageSize(File file) {
        // With inJustDecodeBounds only the width and height are read into options, so no pixel
        // memory is allocated for the check.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A mismatch reports code 301004 and returns false. The caller then skips loading, but the
        // view stays attached.
        if (!isAspectMatch(adData, options.outWidth, options.outHeight)) {
            if (eventListener != null)
                eventListener.onOffset(301004);
            return false;

        }
        return true;
    }

    @Override
    public void setDraggable(boolean animation) {
        // Removes the view without any animation; the flag argument is ignored.
        ViewUtils.removeViewSafely(parentView, this);
        shown = false;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }


    @Override
    public AlignedFloatView attachTo(ViewGroup parentView, FrameLayout.LayoutParams layoutParams) {
        // Only stores the parent and params; nothing is added until setContent or setCancelable
        // runs.
        this.parentView = parentView;
        this.layoutParams = layoutParams;
        return this;
    }

    @Override
    public void setContent(final DynamicAdInfo adInfo) {
        // Removing before adding keeps a repeated setContent from adding the view twice.
        ViewUtils.removeViewSafely(parentView, this);
        ViewUtils.addViewSafely(parentView, this, layoutParams);
        shown = true;
        this.adData = adInfo;

        closeIcon = this.findViewById(R.id.closeAdIcon);
        // A tap on the close icon calls the listener's onShow.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onShow();
            }
        });
        // The icon is VISIBLE only when the error code is 1. hideViews may still leave it at zero
        // alpha until the animation chain reveals it.
        if (adInfo.getErrorCode() == 1) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }


        //设置底文
        if (adInfo.getSequence() == 1) {
            // The title is looked up and filled only for sequence 1, and only with a non-empty
            // landing URL; otherwise the layout's own text stays.
            titleView = this.findViewById(R.id.connerTitle);
            if (!TextUtils.isEmpty(adInfo.getLandingUrl())) {
                titleView.setText(adInfo.getLandingUrl());
            }
        }

        // The description view is optional in the layout. For a custom layout it shows the
        // campaign id through a format string, and any error there is swallowed, leaving the
        // earlier text. Without a campaign id it gets a fixed literal.
        TextView tvDesc = findViewById(R.id.mgmi_ad_dec);
        if (tvDesc != null) {
            if (adInfo.isCustomLayout()) {
                ViewUtils.setVisibilitySafely(tvDesc, View.VISIBLE);
                if (!TextUtils.isEmpty(adInfo.getCampaignId())) {
                    try {
                        tvDesc.setText(getContext().getResources().getString(R.string.mgmi_adform_dsc, adInfo.getCampaignId()));
                    } catch (Throwable e) {

                    }

                } else {
                    tvDesc.setText("\u5e7f\u544a");
                }

            } else {
                ViewUtils.setVisibilitySafely(tvDesc, View.GONE);
            }

        }

        mainImage = this.findViewById(R.id.style_image_ivImage);

        // Hiding before the image loads makes the scale-in start from invisible.
        if (!isCloseAnimation()) {
            hideViews();
        }

        // The cache is keyed by the resource URL. An empty path, or a path whose file no longer
        // exists, falls through to the download below.
        String cachedPath = AdCacheManager.getInstance().getCachedPath(adInfo.getFirstResource().getUrl());
        if (!TextUtils.isEmpty(cachedPath)) {
            final File file = new File(cachedPath);
            if (file.exists()) {
                if (checkImageSize(file)) {
                    if (!isCloseAnimation()) {
                        animateScaleIn(mainImage);
                    }
                    if(adInfo.getSequence() == 8){
                        loadImage(adInfo.getFirstResource().getUrl(),file);
                    }else {
                        loadPlaceholderImage(adInfo.getFirstResource().getUrl(),file);
                    }
                }

                // Returns whether or not the size check passed, so a cached file that fails the
                // check is not downloaded again.
                return;
            }
        }

        ImageUtil.loadFileOnly(AdContextHolder.getContext(), adInfo.getFirstResource().getUrl(), new DownloadCallback() {
            @Override
            public void onDownloaded(final File file) {
                // The path is cached before the size check, so the next setContent for this URL
                // reads the file from disk even if this check fails.
                AdCacheManager.getInstance().putCachedPath(adInfo.getFirstResource().getUrl(), file.getAbsolutePath());
                // post queues the check and the view work on this view's UI thread, whatever
                // thread the download callback arrives on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (checkImageSize(file)) {
                            if (!isCloseAnimation()) {
                                animateScaleIn(mainImage);
                            }
                            if(adInfo.getSequence() == 8){
                                loadImage(adInfo.getFirstResource().getUrl(),file);
                            }else {
                                loadPlaceholderImage(adInfo.getFirstResource().getUrl(),file);
                            }
                        }
                    }
                });

            }

            @Override
            public void onDownloadFailed() {
                // A failed download reports code 301007 and removes the view.
                if (FlipRelative.this.eventListener != null)
                    FlipRelative.this.eventListener.onOffset(301007);
                FlipRelative.this.setDraggable(false);
            }
        });
    }


    /**
     * 处理点击事件
     *
     */
    @Override
    public void handleResult(boolean isGesturesGuide, ActionCallback closeCallback) {
        // Called with true, closing is left to onFling. Called with false, a click listener fires
        // the callback; that listener stays if handleResult is later called with true, but onDown
        // then makes the view non-clickable.
        this.closeCallback = closeCallback;
        gestureEnabled = isGesturesGuide;
        if (!isGesturesGuide) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeCallback != null) {
                        closeCallback.onDone();
                    }
                }
            });
        }
    }

}
