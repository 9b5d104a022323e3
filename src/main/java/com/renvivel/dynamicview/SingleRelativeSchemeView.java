/*
 * A floating relative layout that shows the first AdTrackInfo of an AdGroup: a title, text, detail
 * link, like button, close button, large image and an optional small icon. attachTo stores the
 * container and layout params that setCancelable uses to add the view and setDraggable uses to
 * remove it, so attachTo must come first. setContent fills the children, adds the view when it is
 * not yet shown, and reports a start. The click, like and close handlers report through one shared
 * ActionReporter and notify the listener. The Left and Right styles size the large image from the
 * screen width.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.e.reporter.ActionReporter;
import com.teltenix.model.AdGroup;
import com.teltenix.model.AdTrackInfo;

public class SingleRelativeSchemeView extends RelativeLayout implements AlignedFloatView<AdGroup> {
    /**
     * True from setCancelable until setDraggable; setContent checks it so that it never adds the
     * view to the container a second time.
     */
    private boolean shown;
    /**
     * Set only by setContent; the click, like and exit-animation handlers all read its first item,
     * so they rely on setContent having accepted data.
     */
    private AdGroup adData;
    private FloatView.FloatViewListener eventListener;
    private ViewGroup container;
    /**
     * With the default Center style, adjustLayout leaves every layout parameter untouched.
     */
    private AlignedFloatView.Alignment style=AlignedFloatView.Alignment.Center;
    private FrameLayout.LayoutParams layoutParams;
    private ActionReporter adReporter;
    /**
     * Each constructor starts hidden and creates the reporter; the view is not in any container
     * until setCancelable runs.
     */
    public SingleRelativeSchemeView(@NonNull Context context) {
        super(context);
        shown=false;
        init();
    }

    public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shown=false;
        init();
    }

    public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shown=false;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        shown=false;
        init();
    }

    public AlignedFloatView.Alignment getStyle() {
        return style;
    }

    public void setStyle(AlignedFloatView.Alignment style) {
        this.style = style;
    }

    private void init(){
        // The reporter is built from this view's context and handles the start, click, favor and
        // close events.
        adReporter =new ActionReporter(getContext());
    }

    private Animation enterAnimation;
    private Animation exitAnimation;

    @Override
    public void setCancelable(boolean animate) {
        // Adds this view to the container with the params stored by attachTo; before attachTo,
        // both are still null.
        ViewUtils.addViewSafely(container,this,layoutParams);
        shown=true;
        // The enter animation runs only when it was requested and one was given to setAnimations.
        if(animate && enterAnimation!=null){
            startAnimation(enterAnimation);
        }
    }

    @Override
    public SingleRelativeSchemeView getSchemeView() {
        return null;
    }


    @Override
    public void setDraggable(boolean animate) {
        // shown is cleared at once, so isShowing is already false while any exit animation plays.
        shown=false;
        if(animate && exitAnimation!=null){
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calling itself with animate false takes the removal branch. Only then are
                    // the close for the first item reported and the listener's onShow called.
                    SingleRelativeSchemeView.this.setDraggable(false);
                    adReporter.reportClose(adData.getItems().get(0));
                    if(eventListener!=null){
                        eventListener.onShow();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The view stays in its container until this animation's end callback removes it.
            startAnimation(exitAnimation);
        } else {
            // With no animation, or no exit animation set, the view is removed at once and no
            // close is reported.
            ViewUtils.removeViewSafely(container,this);
        }
    }

    @Override
    public FloatView setAnimations(Animation enterAnimation, Animation exitAnimation) {
        // Returns this so the call can be chained with attachTo.
        this.enterAnimation=enterAnimation;
        this.exitAnimation=exitAnimation;
        return this;
    }

    @Override
    public AlignedFloatView attachTo(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        this.container=container;
        this.layoutParams=layoutParams;
        return this;
    }

    private void onAdClick(){
        // Removes the view at once, skipping the exit animation. It then reports the click for the
        // first item and sends onProgress(0) to the listener.
        setDraggable(false);
        adReporter.reportClick(adData.getItems().get(0));
        if(eventListener!=null){
            eventListener.onProgress(0);
        }
    }

    private void onLikeClick(){
        // Only reports the favor; the button's pressed image is set in its own click listener.
        adReporter.reportFavor(adData.getItems().get(0));
    }

    private void onCloseClick(){
        // The close is reported only from the exit animation's end callback, so without an exit
        // animation a close tap removes the view but reports nothing.
        setDraggable(true);
    }

    /**
     * Height is 47% of the screen width and width is 1.42 times that height. For example, a
     * 1080-pixel-wide screen gives a height of (int)507.6 = 507 and a width of (int)719.94 = 719.
     * The small icon's top margin puts it 25 dp above the image's bottom edge, and the content
     * frame takes the image width.
     */
    private void adjustLayout(){
        if (style == AlignedFloatView.Alignment.Right) {
            Point size = AppUtil.getScreenSize(getContext());
            ImageView iv = findViewById(R.id.largeimage);
            RelativeLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
            lp.height = (int) (size.x * 0.47);
            lp.width = (int) (lp.height * 1.42);
            //小广告导航
            RelativeLayout.LayoutParams icon = (LayoutParams) findViewById(R.id.small_icon).getLayoutParams();
            icon.topMargin = lp.height - DensityUtils.dipToPx(getContext(), 25);
            RelativeLayout.LayoutParams lp2 = (LayoutParams) findViewById(R.id.contentFrame).getLayoutParams();
            lp2.width = lp.width;
        } else if (style == AlignedFloatView.Alignment.Left) {
            Point size = AppUtil.getScreenSize(getContext());
            ImageView iv = findViewById(R.id.largeimage);
            RelativeLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
            lp.height = (int) (size.x * 0.47);
            lp.width = (int) (lp.height * 1.42);
            //小广告导航
            RelativeLayout.LayoutParams icon = (LayoutParams) findViewById(R.id.small_icon).getLayoutParams();
            icon.topMargin = lp.height - DensityUtils.dipToPx(getContext(), 25);
            // Only the Left style also sets the icon's left margin, putting it 25 dp inside the
            // image's right edge.
            icon.leftMargin = lp.width - DensityUtils.dipToPx(getContext(), 25);
            RelativeLayout.LayoutParams lp2 = (LayoutParams) findViewById(R.id.contentFrame).getLayoutParams();
            lp2.width = lp.width;
        }
    }

    @Override
    public void setContent(AdGroup data) {
        // Data without a non-null first item is ignored entirely; every step after this reads only
        // that first item.
        if(data!=null && data.getItems() !=null && data.getItems().size()>0 && data.getItems().get(0)!=null) {
            this.adData =data;
            // Adds the view without animation only when not yet shown, so repeated calls do not
            // add it twice.
            if(!isShowing()){
                setCancelable(false);
            }
            adjustLayout();
            // A start is reported on every accepted call, including repeats for a view that is
            // already shown.
            adReporter.reportStart(data.getItems().get(0));
            AdTrackInfo info=data.getItems().get(0);
            // Each text field is set only when its value is non-empty; otherwise it keeps what it
            // showed before.
            if(!TextUtils.isEmpty(info.getAdId())) {
                TextView tb = findViewById(R.id.title);
                tb.setText(info.getAdId());
            }
            if(!TextUtils.isEmpty(info.getCreativeId())) {
                TextView tb=findViewById(R.id.contentText);
                tb.setText(info.getCreativeId());
            }
            if(!TextUtils.isEmpty(info.getLandingUrl())) {
                TextView tb=findViewById(R.id.tvAdDetail);
                tb.setText(info.getLandingUrl());
                // The detail text becomes clickable only when there is a landing URL to show.
                tb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick();
                    }
                });
            }
            final ImageButton likeButton = findViewById(R.id.dianzanButton);
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps in the pressed image and stops the button from taking further taps, so
                    // one press reports one favor.
                    if(likeButton!=null) {
                        likeButton.setImageResource(R.drawable.dianzan_press);
                        likeButton.setClickable(false);
                    }
                    onLikeClick();
                }
            });
            ImageView _schemeClose = findViewById(R.id.schemeClose);
            if(_schemeClose!=null) {
                _schemeClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCloseClick();
                    }
                });
            }
            ImageView largeImage=findViewById(R.id.largeimage);
            //设置大的图标
            if(!TextUtils.isEmpty(info.getUrl())) {
                String url = info.getUrl();
                ImageUtil.loadUri(largeImage, Uri.parse(info.getUrl()), ImageOptions.toBuilder(info.getUrl(), ImageOptions.DEFAULT_OPTIONS)
                        .setScaleType(1).setPlaceholderId(R.drawable.mgmi_shape_placeholder).build(), null);
            }
            //设置小的图标
            if((data.getLoopCount() == 2 || data.getLoopCount() == 3) && !TextUtils.isEmpty(info.getClickUrl())){
                ImageView smallIcon = findViewById(R.id.small_icon);
                if (smallIcon != null) {
                    ImageUtil.loadUri(smallIcon, Uri.parse(info.getClickUrl()), ImageOptions.toBuilder(info.getClickUrl(), ImageOptions.DEFAULT_OPTIONS)
                            .setCircleCrop(true).setScaleType(1).build(), null);
                }
            }
            // The enter animation plays on every content update, whether or not the view was just
            // added.
            if(enterAnimation!=null){
                startAnimation(enterAnimation);
            }

        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }


    @Override
    public void setEventListener(FloatView.FloatViewListener callback) {
        this.eventListener=callback;
    }
}
