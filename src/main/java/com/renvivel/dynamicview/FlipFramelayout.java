/*
 * Shows an image ad whose picture file comes from the ad cache or is downloaded first, then
 * reveals it in steps. setContent attaches the view to the container from attachTo, sizes the
 * image view, sets up the close icon, corner title and ad label, and hides them. Once the file
 * passes a bounds check, a 500 ms image scale starts and chains into the corner title animation,
 * which then shows the close icon. A successful image load reports onDismiss to the event
 * listener; a failed download or load reports onOffset with a code and detaches the view.
 * setFullScreen, setEventListener and attachTo must run before setContent, because its sizing and
 * attaching read their values.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.anim.AnimationBuilder;
import com.renvivel.anim.AnimationType;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.model.DynamicAdInfo;

import java.io.File;

public class FlipFramelayout extends FrameLayout implements GestureDetector.OnGestureListener, View.OnTouchListener, AlignedFloatView<DynamicAdInfo>, ActionHandler {
    /**
     * Receives every event from dispatchTouchEvent; its callbacks are this view's
     * OnGestureListener methods, and only onDown and onFling act on them.
     */
    GestureDetector gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);
    private ImageView styleImage;
    private ActionHandler.ActionCallback callback;
    /**
     * Holds handleResult's cancel flag; onTouch uses it to pick the handler and onDown uses it to
     * set clickability.
     */
    private boolean clickDisabled;
    /**
     * Stored by setContent and read later by the animation chain, the bounds check and the
     * download callback, so it is set before any of them run.
     */
    private DynamicAdInfo adData;
    private ImageView closeIcon;
    /**
     * True once setContent or setCancelable has attached the view, false after setDraggable or a
     * load or download failure detaches it.
     */
    private boolean shown = false;
    /**
     * Set by attachTo and used for every attach and detach; adjustImageSize also uses its width to
     * cap the target width.
     */
    protected ViewGroup container;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Receives onShow on close taps, onDismiss after a loaded image and onOffset codes on
     * failures; adjustImageSize also takes a base width from its getDelay value.
     */
    protected FloatView.FloatViewListener eventListener;
    /**
     * Only adjustImageSize reads this, so setFullScreen must come before setContent to affect
     * sizing.
     */
    protected boolean fullScreen = false;
    /**
     * Looked up only when the ad sequence is 1; for any other sequence it keeps whatever value it
     * had, possibly null.
     */
    private TextView cornerTitle;

    public FlipFramelayout(@NonNull Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public FlipFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public FlipFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    /**
     * The detector sees each event before the children do, so a fling registers even over a child
     * that consumes touches. Returning true keeps this view receiving the rest of every gesture
     * that starts on it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;

    }

    @Override
    public FlipFramelayout getSchemeView() {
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
     * listener from handleResult; with clicks disabled only the gesture detector sees it, so a tap
     * does nothing but a fling still counts.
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


    /**
     * Zero alpha keeps the three views in the layout but invisible, so the entrance chain can
     * reveal them without shifting other children; showCloseIcon restores only the close icon at
     * the end.
     */
    private void hideViews() {
        ViewUtils.setAlphaSafely(cornerTitle, 0.0F);
        ViewUtils.setAlphaSafely(closeIcon, 0.0F);
        ViewUtils.setAlphaSafely(styleImage, 0.0F);

    }

    private void showCloseIcon() {
        ViewUtils.setAlphaSafely(closeIcon, 1.0F);
    }


    /**
     * When the 500 ms SCALEMIDDLE animation on the given view ends, the reveal continues in
     * startEnterAnimation.
     */
    private void startScaleAnimation(View needScaleView) {
        new AnimationBuilder().setTarget(needScaleView).setType(AnimationType.SCALEMIDDLE).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startEnterAnimation();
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
     * For sequence 1 the close icon appears 800 ms after the image scale starts: 500 ms for the
     * image, then 300 ms of corner title scaling. The listed sequences show the close icon
     * straight after the image scale.
     */
    private void startEnterAnimation() {
        // these sequences show no corner title animation
        if (adData.getSequence() == 2 || adData.getSequence() == 0
                || adData.getSequence() == 4 || adData.getSequence() == 8) {
            showCloseIcon();
        } else {
            new AnimationBuilder().setTarget(cornerTitle).setType(AnimationType.SCALE).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showCloseIcon();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).build().start();

        }

    }

    /**
     * Re-attaches the view and marks it shown. A true argument also hides the image, title and
     * close icon and replays the entrance chain from the image scale; false leaves the alpha
     * values as they are.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        ViewUtils.removeViewSafely(container, this);
        ViewUtils.addViewSafely(container, this, layoutParams);
        shown = true;
        if (cancelable) {
            hideViews();
            startScaleAnimation(styleImage);

        }
    }


    protected boolean checkAspectRatio(DynamicAdInfo adData, int imageW, int imageH) {

        // Decoding only the bounds leaves -1 for width and height when the file cannot be decoded,
        // so such a file returns false here.
        if (imageW > 0 && imageH > 0) {

            // The expected height-to-width ratio is fixed at 0.2 for sequence 4 and 0.17 for
            // sequence 8. Otherwise it comes from the resource's declared size, so a resource 400
            // wide and 300 high expects 0.75, and it stays 1.0 when either declared side is zero.
            double picHW = 1.0;
            if (this.adData.getSequence() == 4) {
                picHW = 0.2f;
            } else if (this.adData.getSequence() == 8) {
                picHW = 0.17;
            } else if (adData.getFirstResource().getHeight() > 0 && adData.getFirstResource().getWidth() > 0) {
                picHW = ((float) adData.getFirstResource().getHeight()) / adData.getFirstResource().getWidth();
            }

            double imageHW = imageH / (float) imageW;

            double detla = Math.abs(picHW - imageHW);
            double maxDelta = 0.100000000;

            if (detla <= maxDelta) {  //宽高比例匹配
                return true;
            } else {

                return true;
            }

        } else {
            return false;
        }
    }


    /**
     * Loads the cached or downloaded file into the image view, keyed by the URL and showing a
     * placeholder until done. Success sends onDismiss; failure sends an onOffset code, then
     * setDraggable(false) detaches the view and clears shown.
     */
    private void loadImage(String url, File resFile) {
        ImageUtil.loadFile(styleImage, resFile,
                ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS)
                        .setPlaceholderId(R.drawable.mgmi_shape_placeholder).build(), new LoadCallback() {
                    @Override
                    public void onSuccess() {

                        if (eventListener != null) {
                            eventListener.onDismiss();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (eventListener != null) {
                            eventListener.onOffset(301005);
                        }

                        setDraggable(false);
                    }
                });
    }


    /**
     * Setting inJustDecodeBounds makes decodeFile read only the header and fill in outWidth and
     * outHeight without allocating pixels. When the check fails it reports an onOffset code and
     * returns false, and both callers then skip the animation and the load.
     */
    private boolean checkImageSize(File resFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resFile.getAbsolutePath(), options);
        boolean checkValue = checkAspectRatio(adData, options.outWidth, options.outHeight);
        if (!checkValue) {
            if (eventListener != null) {
                eventListener.onOffset(301004);
            }
            return false;
        }
        return true;
    }


    /**
     * Detaches the view from its container whatever the argument is, and marks it not shown.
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


    /**
     * Resizes the image view only for resources with size mode 1, writing into its existing layout
     * params. A width ratio of zero or less uses half the resource's declared size in dp, so 300
     * by 201 becomes 150 by 100 dp after integer division.
     */
    protected void adjustImageSize() {
        if (null != adData && adData.getFirstResource()!=null&&adData.getFirstResource().getSizeMode() == 1) {
            float width = adData.getFirstResource().getWidthRatio();
            if (width <= 0) {
                styleImage = (ImageView) this.findViewById(R.id.style_image_ivImage);
                ViewGroup.LayoutParams ad = styleImage.getLayoutParams();
                ad.width = DensityUtils.dip2px(AdContextHolder.getContext(), adData.getFirstResource().getWidth() / 2);
                ad.height = DensityUtils.dip2px(AdContextHolder.getContext(), adData.getFirstResource().getHeight() / 2);
            } else {
                styleImage = (ImageView) this.findViewById(R.id.style_image_ivImage);
                ViewGroup.LayoutParams ad = styleImage.getLayoutParams();
                // The base width is the listener's getDelay value when that is positive, capped at
                // the container's width once that width is non-zero; for example, 1500 with a
                // 1080-wide container gives a base of 1080.
                int containwidth = 0;
                if (eventListener != null && eventListener.getDelay() > 0) {
                    containwidth = eventListener.getDelay();
                    if (this.container != null) {
                        int temp = this.container.getWidth();
                        if (0 != temp && containwidth > temp) {
                            containwidth = temp;
                        }
                    }
                    System.out.println("get v3 (width , height) = ( " + containwidth + " , " + ((int) (containwidth * 9.0f / 16)) + " ) sland = " + fullScreen);
                } else {

                    // Without that value the screen width is the base, stretched by 16/9 in full
                    // screen, so 1080 becomes 1920.
                    if (fullScreen) {
                        containwidth = (int) (AppUtil.getScreenSize(getContext()).x * 16.0f / 9);
                    } else {
                        containwidth = AppUtil.getScreenSize(getContext()).x;

                    }
                    System.out.println("get v4 (width , height) = ( " + containwidth + " , " + ((int) (containwidth * 9.0f / 16)) + " ) sland = " + fullScreen);
                }
                // The width is the base times the ratio, and the height keeps the resource's own
                // proportion: base 1080, ratio 0.5 and a 600 by 300 resource give 540 by 270. A
                // zero resource width is replaced by 1 so the division cannot fail.
                ad.width = (int) (containwidth * width);
                ad.height = (int) (ad.width * 1.0 * adData.getFirstResource().getHeight()/(adData.getFirstResource().getWidth()>0?adData.getFirstResource().getWidth():1));
            }


        }
    }
    @Override
    public void setContent(DynamicAdInfo adData) {

        // Attaches first, then stores the data before adjustImageSize and the later steps read it.
        ViewUtils.removeViewSafely(container, this);
        ViewUtils.addViewSafely(container, this, layoutParams);
        this.adData = adData;
        shown = true;
        adjustImageSize();
        closeIcon = findViewById(R.id.closeAdIcon);
        // A tap on the close icon sends onShow to the event listener, read at tap time.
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
        if(adData.getErrorCode() == 1){
            ViewUtils.setVisibilitySafely(closeIcon, View.VISIBLE);
        }else {
            ViewUtils.setVisibilitySafely(closeIcon, View.GONE);
        }

        // Only sequence 1 binds the corner title, and its text is replaced only when the landing
        // URL is non-empty.
        if (adData.getSequence() == 1) {
            cornerTitle = (TextView) findViewById(R.id.connerTitle);
            if (!TextUtils.isEmpty(adData.getLandingUrl())) {
                cornerTitle.setText(adData.getLandingUrl());
            }
        }

        // The ad label view may be absent from the layout. When present, it shows only for custom
        // layouts, with the campaign id formatted into a string resource; any failure while
        // formatting is swallowed, so the label keeps its previous text.
        TextView mgmiAdDesView = this.findViewById(R.id.mgmi_ad_dec);
        if(mgmiAdDesView != null) {
            if(adData.isCustomLayout()) {
                ViewUtils.setVisibilitySafely(mgmiAdDesView, View.VISIBLE);
                if(!TextUtils.isEmpty(adData.getCampaignId())) {
                    try {
                        mgmiAdDesView.setText(getContext().getResources()
                                .getString(R.string.mgmi_adform_dsc, adData.getCampaignId()));
                    } catch (Throwable e) {
                    }
                } else {
                    // An empty campaign id falls back to a fixed label text.
                    mgmiAdDesView.setText("广告");
                }
            } else {
                ViewUtils.setVisibilitySafely(mgmiAdDesView, View.GONE);
            }
        }

        styleImage = (ImageView) this.findViewById(R.id.style_image_ivImage);
        // All three parts start invisible here and are revealed by the animation chain once an
        // image file passes its bounds check.
        hideViews();
        // use the cached file if present, otherwise download it first
        String adResPath = AdCacheManager.getInstance().getCachedPath(adData.getFirstResource().getUrl());
        // A cached path whose file no longer exists falls through to a fresh download. When the
        // file exists, the method returns here even if the bounds check fails, so no download is
        // tried.
        if (!TextUtils.isEmpty(adResPath)) {
            File resFile = new File(adResPath);
            if (resFile.exists()) {
                if (checkImageSize(resFile)) {
                    startScaleAnimation(styleImage);
                    loadImage(adData.getFirstResource().getUrl(), resFile);
                }
                return;
            }
        }
        ImageUtil.loadFileOnly(AdContextHolder.getContext(), adData.getFirstResource().getUrl(), new DownloadCallback() {
            @Override
            public void onDownloaded(final File resFile) {
                // The new path is cached under the same URL, so the next setContent for this
                // resource takes the cached branch.
                AdCacheManager.getInstance().putCachedPath(adData.getFirstResource().getUrl(), resFile.getAbsolutePath());
                // post runs the check, the animation and the load on the UI thread, where view
                // calls must happen.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (checkImageSize(resFile)) {
                            startScaleAnimation(styleImage);
                            loadImage(adData.getFirstResource().getUrl(), resFile);
                        }

                    }
                });

            }

            // A failed download reports an onOffset code and detaches the view, clearing shown.
            @Override
            public void onDownloadFailed() {

                if (eventListener != null) {
                    eventListener.onOffset(301007);
                }
                setDraggable(false);
            }

        });

    }

    /**
     * A true cancel leaves taps without a new listener but keeps the fling path through the stored
     * callback; a false cancel installs a click listener that reports onDone on every tap.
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
        // Fires only for a rightward swipe: start x 100, end x 150 and 600 px/s pass both the
        // over-20 px distance test and the over-200 speed test, while a leftward swipe fails at
        // any speed.
        if (e2.getX() - e1.getX() > 20 && Math.abs(v) > 200) {

            if (callback != null) {
                callback.onDone();
            }

        }
        return false;
    }

    /**
     * Only affects the sizing done by a later setContent.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
