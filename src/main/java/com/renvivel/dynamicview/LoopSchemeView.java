/*
 * Shows an AdGroup of two or three items as a floating view. A looping ConvenientBanner turns its
 * pages every 5000 ms, with one thumbnail indicator per item, and title, detail, content and
 * small-icon views that follow the current page. setContent validates the group, shows the view,
 * sizes parts for the alignment style, binds the pages and listeners, builds the indicators, shows
 * page 0 and starts turning. Page changes update the texts and indicator alpha and report a start
 * event once per item. Like, close and detail clicks report through ActionReporter and the
 * listener. attachTo must come first, because showing adds the view to the stored parent.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.convenientbanner.ConvenientBanner;
import com.teltenix.ViewGroup.convenientbanner.PageIndicatorAlign;
import com.teltenix.e.reporter.ActionReporter;
import com.teltenix.model.AdGroup;
import com.teltenix.model.AdTrackInfo;

import java.util.ArrayList;
import java.util.List;

public class LoopSchemeView extends RelativeLayout implements AlignedFloatView<AdGroup> {
    private ViewGroup parentView;
    private FrameLayout.LayoutParams layoutParams;
    private FloatView.FloatViewListener eventListener;
    private boolean shown = false;

    /**
     * One entry per item, in item order, so currentPage indexes both this list and adData's items;
     * each entry remembers whether its item was reported or liked.
     */
    private List<Indicator> indicators;
    private ImageView likeButton;
    private AdGroup adData;
    private Animation showAnimation;
    private Animation hideAnimation;
    private ConvenientBanner banner;
    private TextView adDetailView;
    private TextView titleView;
    private TextView contentView;
    private ImageView smallIconView;
    /**
     * Index of the page whose indicator is at full alpha; showPage dims it before moving on.
     */
    private int currentPage = 0;
    private ActionReporter eventReporter;
    /**
     * With the default Center, adjustLayoutForStyle changes nothing.
     */
    private AlignedFloatView.Alignment style = AlignedFloatView.Alignment.Center;

    /**
     * Every constructor calls this, so the indicator list and the reporter exist before
     * setContent.
     */
    private void initViews() {
        indicators = new ArrayList<Indicator>();
        eventReporter = new ActionReporter(getContext());
    }

    public LoopSchemeView(Context context) {
        super(context);
        initViews();
    }

    public LoopSchemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoopSchemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoopSchemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public AlignedFloatView.Alignment getStyle() {
        return style;
    }

    public void setStyle(AlignedFloatView.Alignment style) {
        this.style = style;
    }

    @Override
    public LoopSchemeView getSchemeView() {
        return this;
    }

    private void adjustLayoutForStyle() {
        // Right makes the banner a square half the screen height: a reported height of 1080 gives
        // 540 px. The small icon is placed 20 dp above the banner's bottom and the content block
        // matches the banner width. Left does the same for the large image and also pulls the icon
        // 20 dp in from its right edge.
        if (style == AlignedFloatView.Alignment.Right) {
            Point point = AppUtil.getScreenSize(getContext());
            ConvenientBanner banner = findViewById(R.id.convenientBanner);
            LayoutParams bannerLp = (LayoutParams) banner.getLayoutParams();
            bannerLp.width = bannerLp.height = (int) (point.y * .5);
            LayoutParams logoLp = (LayoutParams) findViewById(R.id.small_icon).getLayoutParams();
            logoLp.topMargin = bannerLp.height - DensityUtils.dip2px(getContext(), 20);
            LayoutParams contentLp = (LayoutParams) findViewById(R.id.contentLayout).getLayoutParams();
            contentLp.width = bannerLp.width;
        }

        else if(style == AlignedFloatView.Alignment.Left){
            Point point = AppUtil.getScreenSize(getContext());
            ImageView banner = findViewById(R.id.largeimage);
            LayoutParams bannerLp = (LayoutParams) banner.getLayoutParams();
            bannerLp.width = bannerLp.height = (int) (point.y * .5);
            LayoutParams logoLp = (LayoutParams) findViewById(R.id.small_icon).getLayoutParams();
            logoLp.topMargin = bannerLp.height - DensityUtils.dip2px(getContext(), 20);
            logoLp.leftMargin = bannerLp.width - DensityUtils.dip2px(getContext(),20);
            LayoutParams contentLp = (LayoutParams) findViewById(R.id.contentLayout).getLayoutParams();
            contentLp.width = bannerLp.width;
        }
    }

    @Override
    public void setDraggable(boolean useAnim) {
        // Stops the auto-turn first so the banner does not keep paging while hidden.
        shown = false;
        if (isLooping()) {
            stopLoop();
        }

        // With an animation, removal waits for it to end. The end callback calls this method again
        // with false to remove the view, reports close for the first item rather than the current
        // page, and calls onDismiss. Without one, the view is removed at once and neither the
        // report nor onDismiss happens.
        if (useAnim && null != hideAnimation) {
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LoopSchemeView.this.setDraggable(false);
                    eventReporter.reportClose(adData.getItems().get(0));
                    if (null != eventListener) {
                        eventListener.onDismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(hideAnimation);
        } else {
            ViewUtils.removeViewSafely(parentView, this);
        }

    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void setCancelable(boolean useAnim) {
        // Adds without removing first, so it relies on the isShowing guard in setContent to avoid
        // a second add.
        ViewUtils.addViewSafely(parentView, this, layoutParams);
        shown = true;
        if (useAnim && showAnimation != null) {
            startAnimation(showAnimation);
        }
        // Does nothing on the first show from setContent because banner is not found yet;
        // setContent starts the loop again at its end.
        startLoop();
    }

    /**
     * Unlike FlipRelative, this keeps both animations and returns this for chaining.
     */
    public FloatView setAnimations(Animation showAnimation, Animation hideAnimation) {
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
        return this;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener adapter) {
        this.eventListener = adapter;
    }

    @Override
    public AlignedFloatView attachTo(ViewGroup parentView, FrameLayout.LayoutParams layoutParams) {

        this.parentView = parentView;
        this.layoutParams = layoutParams;
        return this;
    }

    public void setContent(AdGroup adData) {
        // Silently ignores a null group, a group without exactly two or three items, and any call
        // while already showing, so the view must be hidden before new content can be set.
        if (null == adData || null == adData.getItems() || (adData.getItems().size() != 2 && adData.getItems().size() != 3) || isShowing()) {
            return;
        }
        currentPage = 0;
        this.adData = adData;

        // Shows the view before the child lookups; adjustLayoutForStyle then edits the children's
        // layout params in place.
        setCancelable(true);

        adjustLayoutForStyle();

        banner = findViewById(R.id.convenientBanner);
        banner.setCanLoop(true);
        banner.setManualPageable(true);

        // The banner gets a fresh BannerHolder from the creator and uses the group's item list as
        // its data.
        banner.setPages(
                new PageIndicatorAlign.PageHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerHolder();
                    }
                },
                this.adData.getItems());

        adDetailView = (TextView) findViewById(R.id.tvAdDetail);
        adDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });

        // The like button is optional in the layout, so its listener is wired only when it exists.
        likeButton = (ImageButton) findViewById(R.id.dianzanButton);

        if(null != likeButton){
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });
        }

        ImageView closeButton = findViewById(R.id.schemeClose);
        if (null != closeButton) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClick();
                }
            });
        }

        this.titleView = (TextView) findViewById(R.id.title);
        this.contentView = (TextView) findViewById(R.id.content);
        this.smallIconView = (ImageView) findViewById(R.id.small_icon);

        // Both auto-turning and manual swipes go through onPageSelected, which keeps the texts and
        // indicators in step with the banner.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                showPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final ViewGroup contrainer = findViewById(R.id.logbar);
        // Clearing both the container and the list keeps indicators parallel to the items; a later
        // setContent rebuilds them instead of adding more.
        contrainer.removeAllViews();
        indicators.clear();

        // One indicator per item, matching the two or three items allowed by the guard above.
        if (adData.getItems().size() == 3) {
            addIndicator(contrainer, 0);
            addIndicator(contrainer, 1);
            addIndicator(contrainer, 2);
        } else {
            addIndicator(contrainer, 0);
            addIndicator(contrainer, 1);
        }

        // currentPage is already 0, so no earlier indicator is dimmed; this highlights the first
        // one and reports its start event.
        showPage(0);

        startLoop();

        return;
    }

    private void onCloseClick() {
        setDraggable(true);

    }

    private void addIndicator(ViewGroup contrainer, final int index) {
        ImageView logView = new ImageView(getContext());
        // Weight 1 with MATCH_PARENT makes the indicators share the container equally. The gravity
        // is centred horizontally for a loop count of 1 and vertically otherwise.
        LinearLayout.LayoutParams logParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (adData.getLoopCount() == 1) {
            logParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            logParams.gravity = Gravity.CENTER_VERTICAL;
        }

        // Unselected indicators sit at 0.4 alpha; showPage raises the current one to 1.
        ViewUtils.setAlphaSafely(logView, 0.4f);

        contrainer.addView(logView, logParams);

        indicators.add(new Indicator().setReported(false).setImageView(logView));

        // Tapping an indicator jumps the banner to that item, which then fires onPageSelected.
        logView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoopSchemeView.this.banner != null) {
                    LoopSchemeView.this.banner.setcurrentitem(index);
                }
            }
        });

        // An item with a null entry or an empty URL still gets a clickable indicator, just with no
        // image loaded.
        if (null == adData.getItems().get(index) || TextUtils.isEmpty(adData.getItems().get(index).getUrl())) return;

        ImageUtil.loadUri(logView,
                Uri.parse(adData.getItems().get(index).getUrl()),
                ImageOptions
                        .toBuilder(adData.getItems().get(index).getUrl(), ImageOptions.DEFAULT_OPTIONS)
                        .setAnimated(true)
                        .setScaleType(1)
                        .build(),
                null);
    }

    private void showPage(final int index) {

        // Each text view is optional. The title shows getAdId, the detail view getLandingUrl and
        // the content view getCreativeId of the selected item.
        if (null != titleView) {
            titleView.setText(adData.getItems().get(index).getAdId());
        }

        if (null != adDetailView) {
            adDetailView.setText(adData.getItems().get(index).getLandingUrl());
        }

        if (null != contentView) {
            contentView.setText(adData.getItems().get(index).getCreativeId());
        }

        if (null != smallIconView && null != adData.getItems().get(index) && !TextUtils.isEmpty(adData.getItems().get(index).getClickUrl())) {
            ImageUtil.loadUri(smallIconView,
                    Uri.parse(adData.getItems().get(index).getClickUrl()),
                    ImageOptions.toBuilder(adData.getItems().get(index).getClickUrl(), ImageOptions.DEFAULT_OPTIONS).setAnimated(true).setScaleType(1).build(),
                    null);
        }

        // Example: going from page 0 to 1 dims indicator 0 to 0.4 and raises indicator 1 to 1. The
        // start report for item 1 is sent only the first time, so coming back to page 1 reports
        // nothing.
        if (index != currentPage) {
            ViewUtils.setAlphaSafely(indicators.get(currentPage).imageView, 0.4f);
        }
        ViewUtils.setAlphaSafely(indicators.get(index).imageView, 1f);
        currentPage = index;

        if (indicators != null && index < indicators.size()) {
            if (indicators.get(index).reported == false) {
                indicators.get(index).reported = true;
                eventReporter.reportStart(adData.getItems().get(index));
            }
            // The like button is reset to unpressed and made clickable for a page not yet liked.
            // For a liked page its state is left as it is.
            if (indicators.get(index).liked == false && likeButton != null) {
                likeButton.setClickable(true);
                likeButton.setImageResource(R.drawable.dianzan_nor);
            }
        }

    }

    /**
     * Reports favour for the current item, marks its indicator as liked, then shows the pressed
     * image and disables the button until a page that is not liked is shown.
     */
    private void onLikeClick() {
        eventReporter.reportFavor(adData.getItems().get(currentPage));

        if (indicators != null && currentPage < indicators.size()) {
            indicators.get(currentPage).liked = true;
        }
        if (likeButton != null) {
            likeButton.setImageResource(R.drawable.dianzan_press);
            likeButton.setClickable(false);
        }

    }

    /**
     * itemImage keeps the view from this holder's last createView, so bindView loads into the view
     * created by the same holder.
     */
    private class BannerHolder implements PageIndicatorAlign.ItemHolder<AdTrackInfo> {
        private ImageView itemImage;

        @Override
        public View createView(Context context, AdTrackInfo data) {
            // Inflated with a null root, so the item's layout params are left for the banner to
            // supply.
            View view = LayoutInflater.from(context).inflate(R.layout.loopscheme_item, null);
            itemImage = (ImageView) view.findViewById(R.id.itemimage);
            return view;
        }

        @Override
        public void bindView(Context context, int position, AdTrackInfo data) {

            // Null data or an empty URL leaves the inflated image unloaded.
            if (null != data && !TextUtils.isEmpty(data.getUrl())) {
                data.getUrl();
                ImageUtil.loadUri(itemImage, Uri.parse(data.getUrl()), ImageOptions
                                .toBuilder(data.getUrl(), ImageOptions.DEFAULT_OPTIONS)
                                .setScaleType(0)
                                .build(),
                        null);
            }

        }

    }

    /**
     * Removes the view at once without animation or a close report, then reports a click and hands
     * the current page index to the listener's onProgress.
     */
    private void onAdClick() {
        setDraggable(false);
        eventReporter.reportClick(adData.getItems().get(currentPage));
        if (null != eventListener) {
            eventListener.onProgress(currentPage);
        }
    }

    public void stopLoop() {
        // banner is only set in setContent, so both loop methods do nothing before content has
        // been set.
        if (banner != null) {
            banner.stopTurning();
        }
    }

    public void startLoop() {
        if (banner != null) {
            // Turns to the next page every 5000 ms.
            banner.startTurning(5000L);
        }
    }

    public boolean isLooping(){
        return banner != null && banner.isTurning();
    }

    /**
     * State for one indicator. reported keeps the start event to one per item for each setContent,
     * and liked keeps the like button pressed on pages already liked.
     */
    static final class Indicator {
        private ImageView imageView;
        private boolean reported;
        private boolean liked = false;

        public Indicator setImageView(ImageView imageView) {
            this.imageView = imageView;

            return this;
        }

        public Indicator setReported(boolean reported) {
            this.reported = reported;
            return this;
        }
    }

}
