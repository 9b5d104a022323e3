/*
 * Shows a product-style ad card inside a caller-supplied container. attachTo records the container
 * and layout params; setContent fills the title, button, price and detail texts, loads an image
 * from the ad's first resource, attaches the card and plays a 500 ms middle scale animation. Every
 * touch goes through a GestureDetector in dispatchTouchEvent, so a rightward fling reports onDone
 * to the callback given to handleResult, and a plain tap does the same only when handleResult
 * enabled clicks. attachTo must run before setContent or setCancelable, because both attach using
 * the stored container and params.
 */
package com.renvivel.dynamicview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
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

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.anim.AnimationBuilder;
import com.renvivel.anim.AnimationType;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.DynamicAdInfo;

public class Electroniclayout extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener, AlignedFloatView<DynamicAdInfo>, ActionHandler {

    /**
     * Receives every event from dispatchTouchEvent; its callbacks are this view's own
     * OnGestureListener methods, and only onDown and onFling act on them.
     */
    GestureDetector gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);
    private ImageView styleImage;
    private TextView detailText;
    /**
     * Set by handleResult and used by onFling, so a rightward fling reports onDone whether taps
     * are enabled or not.
     */
    private ActionHandler.ActionCallback callback;
    /**
     * Holds handleResult's cancel flag; onDown uses it to set clickability and onTouch uses it to
     * pick which handler gets the event.
     */
    private boolean clickDisabled;

    private ImageView closeIcon;
    /**
     * True once setContent or setCancelable has attached the card, false after setDraggable
     * removes it; isShowing returns it.
     */
    private boolean shown = false;
    /**
     * The container and params come from attachTo and are reused every time the card is
     * re-attached.
     */
    private ViewGroup container;
    private FrameLayout.LayoutParams layoutParams;
    private FloatView.FloatViewListener eventListener;

    private TextView salePrice;  // 售价
    private TextView originalPrice;//原价
    private TextView detailButton;//跳转按钮

    public Electroniclayout(@NonNull Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public Electroniclayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public Electroniclayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    /**
     * The detector sees each event before the children do, so a fling registers even over a child
     * that consumes touches. Returning true whatever the children returned keeps this view
     * receiving the rest of every gesture that starts on it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;

    }

    @Override
    public Electroniclayout getSchemeView() {
        return this;
    }


    @Override
    public FloatView setAnimations(Animation enterAnimation, Animation exitAnimation) {
        return null;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener listener) {
        eventListener = listener;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * With clicks enabled the event gets the standard View handling, which fires the click
     * listener from handleResult; with clicks disabled it goes only to the gesture detector, so a
     * tap does nothing but a fling still counts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (clickDisabled) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Runs at the start of each gesture and makes the view clickable only when clicks are enabled;
     * returning true tells the detector the gesture is wanted.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (clickDisabled) {
            setClickable(false);
        } else {
            setClickable(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }


    private void prepare() {
    }

    private void onScaleFinished() {
    }

    /**
     * Plays a 500 ms SCALEMIDDLE animation on the given view and calls onScaleFinished when it
     * ends; setContent and setCancelable(true) both run it on the whole card.
     */
    private void startScaleAnimation(View needScaleView) {
        new AnimationBuilder().setTarget(needScaleView).setType(AnimationType.SCALEMIDDLE).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onScaleFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).build().start();
    }


    /**
     * Re-attaches the card with the stored params and marks it shown; only a true argument replays
     * the entrance scale animation, so false attaches it without motion.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        ViewUtils.removeViewSafely(container, this);
        ViewUtils.addViewSafely(container, this, layoutParams);
        shown = true;
        if (cancelable) {
            prepare();
            startScaleAnimation(this);

        }
    }

    /**
     * Detaches the card from its container whatever the argument is, and marks it not shown.
     */
    @Override
    public void setDraggable(boolean draggable) {
        ViewUtils.removeViewSafely(container, this);
        shown = false;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public AlignedFloatView<DynamicAdInfo> attachTo(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        this.container = container;
        this.layoutParams = layoutParams;
        return this;
    }

    @Override
    public void setContent(DynamicAdInfo adData) {
        // Without data or a layout config, nothing is attached or changed and shown keeps its
        // previous value.
        if (adData == null || adData.getLayoutConfig() == null) {

            return;
        }
        // The card is removed before it is added, so a repeated call re-attaches it rather than
        // adding it a second time.
        ViewUtils.removeViewSafely(container, this);
        ViewUtils.addViewSafely(container, this, layoutParams);

        shown = true;

        closeIcon = findViewById(R.id.closeAdIcon);
        // A tap on the close icon sends onShow to the event listener; the field is read at tap
        // time, so a listener set later still receives it.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (eventListener != null) {
                    eventListener.onShow();
                }
            }
        });
        // The close icon is visible only when the ad's error code is exactly 1; any other code
        // hides it and frees its space.
        if (adData.getErrorCode() == 1) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }

        ContentInfo layoutConfig = adData.getLayoutConfig();
        if (!TextUtils.isEmpty(layoutConfig.getTitle())) {
            TextView title00 = (TextView) findViewById(R.id.title);
            title00.setText(layoutConfig.getTitle());
        }else{
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(GONE);
        }
        // The button keeps its layout text unless the config's color value is non-empty, in which
        // case that value becomes the button label.
        if (!TextUtils.isEmpty(layoutConfig.getColor())) {
            detailButton = findViewById(R.id.detaiButton);
            detailButton.setText(layoutConfig.getColor());
        }
        salePrice = ((TextView) this.findViewById(R.id.message01));
        originalPrice = ((TextView) this.findViewById(R.id.message02));
        // Each price gets a yuan sign in front, so a label of 199 shows as ￥199; an empty value
        // hides the view instead of leaving a blank.
        if (!TextUtils.isEmpty(layoutConfig.getLabel())) {
            salePrice.setText("￥" + layoutConfig.getLabel());
        } else {
            ViewUtils.setVisibilitySafely(salePrice, View.GONE);
        }
        if (!TextUtils.isEmpty(layoutConfig.getImageUrl())) {
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线(删除线)
            originalPrice.setText("￥" + layoutConfig.getImageUrl());
        } else {
            ViewUtils.setVisibilitySafely(originalPrice, View.GONE);

        }

        detailText = (TextView) this.findViewById(R.id.detai);
        if (!TextUtils.isEmpty(layoutConfig.getIconUrl())) {
            detailText.setText(layoutConfig.getIconUrl());
        } else {
            ViewUtils.setVisibilitySafely(detailText, View.GONE);

        }

        prepare();
        styleImage = (ImageView) this.findViewById(R.id.style_image_ivImage);
        // The first resource's URL is parsed as the load URI and also keys the image options; a
        // placeholder drawable shows until the image arrives, and no load callback is passed.
        ImageUtil.loadUri(styleImage, Uri.parse(adData.getFirstResource().getUrl()), ImageOptions.toBuilder(adData.getFirstResource().getUrl(), ImageOptions.DEFAULT_OPTIONS).setPlaceholderId(R.drawable.mgmi_shape_placeholder).build(), null);

        startScaleAnimation(this);
        // onDismiss goes out as soon as the content is bound and the animation has started,
        // without waiting for the image to finish loading.
        if (eventListener != null) {
            eventListener.onDismiss();
        }

    }


    /**
     * A true cancel leaves taps without a new listener but keeps the fling path; a false cancel
     * installs a click listener that reports onDone on every tap.
     */
    @Override
    public void handleResult(boolean cancel, ActionHandler.ActionCallback callback) {
        this.callback = callback;
        clickDisabled = cancel;
        if (!clickDisabled) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });

        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        // Fires only for a rightward swipe. For example, start x 100, end x 150 and a horizontal
        // velocity of 600 px/s pass both the over-20 px distance test and the over-200 speed test,
        // while a leftward swipe fails at any speed; dispatchTouchEvent ignores the return value.
        if (e2.getX() - e1.getX() > 20 && Math.abs(v) > 200) {

            if (callback != null) {
                callback.onDone();
            }

        }
        return false;
    }

}
