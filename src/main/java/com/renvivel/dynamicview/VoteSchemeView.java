/*
 * A floating vote panel built from the first item's AdGroup2. setContent adds the view when it is
 * not shown, then fills a vertical list of sections, a head title, a clickable banner and a
 * circular logo. It runs the enter animation and reports a start. A vote marks the group voted,
 * normalizes the weights, flags the chosen item as primary, swaps in a result-mode adapter and
 * reports that item's landing URL. attachTo must precede setCancelable and setDraggable, which add
 * and remove the view; the exit animation's end reports a close and calls onShow.
 */
package com.renvivel.dynamicview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.e.reporter.ActionReporter;
import com.teltenix.model.AdGroup;
import com.teltenix.model.AdGroup2;
import com.teltenix.model.AdPercentItem;

import java.util.List;

public class VoteSchemeView extends RelativeLayout implements AlignedFloatView<AdGroup> {
    private VoteAdapter adapter;
    /**
     * Created in a field initializer, which runs after the superclass constructor, so getContext
     * is already available.
     */
    private ActionReporter reporter = new ActionReporter(getContext());
    private boolean shown;
    private ViewGroup container;
    private RecyclerView listView;
    private FloatView.FloatViewListener eventListener;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Holds the outer group from setContent; the click and close reports read its first item.
     */
    private AdGroup adData;

    public VoteSchemeView(Context context) {
        super(context);
        shown = false;
    }

    public VoteSchemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown = false;
    }

    public VoteSchemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shown = false;
    }

    @Override
    public <V extends View> V getSchemeView() {
        return null;
    }

    /**
     * A voted group gets mode 2. An unvoted one gets mode 0 when the first section has empty
     * content and mode 1 otherwise, so it needs at least one section. The vote listener is
     * attached in every mode.
     */
    private void setupAdapter(final AdGroup2 data) {
        final List<AdPercentItem> items = data.getSections();
        if (data.isEnabled()) {
            adapter = new VoteAdapter(items, getContext(), 2);
        } else {
            if (TextUtils.isEmpty(items.get(0).getContent())) {
                adapter = new VoteAdapter(items, getContext(), 0);
            } else {
                adapter = new VoteAdapter(items, getContext(), 1);
            }
        }
        adapter.setVoteClickListener(new VoteAdapter.VoteClickListener() {
            @Override
            public void onVoteClick(AdPercentItem item) {
                onItemSelected(data, item, items);
            }
        });
    }

    @Override
    public void setCancelable(boolean animate) {
        // Adds the view with the params stored by attachTo, which must have run first.
        ViewUtils.addViewSafely(container, this, layoutParams);
        shown = true;
        if (animate && enterAnimation != null) {
            startAnimation(enterAnimation);
        }
    }

    @Override
    public void setDraggable(boolean animate) {
        // shown is cleared at once; when animating, removal, the close report and onShow wait for
        // the exit animation's end.
        shown = false;
        if (animate && exitAnimation != null) {
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VoteSchemeView.this.setDraggable(false);
                    reporter.reportClose(adData.getItems().get(0));
                    if (eventListener != null) {
                        eventListener.onShow();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(exitAnimation);
        } else {
            ViewUtils.removeViewSafely(container, this);
        }
    }


    @Override
    public AlignedFloatView attachTo(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        this.container = container;
        this.layoutParams = layoutParams;
        return this;
    }

    private void onItemSelected(AdGroup2 data, AdPercentItem item, List<AdPercentItem> items) {
        // Weights are normalized and the chosen item flagged before the new adapter is built, so
        // the adapter is made from the updated items.
        data.setEnabled(true);
        AdPercentItem.normalizeWeights(items);
        item.setPrimary(true);
        adapter = new VoteAdapter(items, getContext(), 2);
        listView.setAdapter(adapter);
        reporter.reportLandingUrl(item);
    }

    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public void setContent(AdGroup data) {
        // Requires a first item whose AdInfo and sections are non-null; otherwise the call changes
        // nothing.
        if(data != null && data.getItems() != null && data.getItems().size() > 0 && data.getItems().get(0) != null && data.getItems().get(0).getAdInfo() != null
                && data.getItems().get(0).getAdInfo().getSections() != null) {
            this.adData = data;
            // This local shadows the adData field, which keeps holding the outer AdGroup.
            AdGroup2 adData = data.getItems().get(0).getAdInfo();
            if (!isShowing()) {
                setCancelable(false);
            }
            // The adapter is built before listView is looked up; its vote listener reads listView
            // only when a vote happens.
            setupAdapter(adData);
            listView = (RecyclerView) findViewById(R.id.listview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);
            TextView headView = findViewById(R.id.headview);
            if (headView != null && !TextUtils.isEmpty(adData.getGroupName())) {
                headView.setText(adData.getGroupName());
            }
            ImageView bannerView = findViewById(R.id.adbanner);
            if (bannerView != null && !TextUtils.isEmpty(adData.getSourceTag())) {
                ImageUtil.loadUri(bannerView, Uri.parse(adData.getSourceTag()), ImageOptions.toBuilder(adData.getSourceTag(), ImageOptions.DEFAULT_OPTIONS)
                        .setScaleType(0).build(), null);
            }
            // The listener is set outside the null check above, so the layout must contain the
            // banner view.
            bannerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
            ImageView logView = findViewById(R.id.logPic);
            if (logView != null && !TextUtils.isEmpty(adData.getTargetTag())) {
                ImageUtil.loadUri(logView, Uri.parse(adData.getTargetTag()), ImageOptions.toBuilder(adData.getTargetTag(), ImageOptions.DEFAULT_OPTIONS)
                        .setScaleType(0).setCircleCrop(true).build(), null);
            }
            if (enterAnimation != null) {
                startAnimation(enterAnimation);
            }
            // The start is reported only after the views are filled and the enter animation has
            // begun.
            reporter.reportStart(data.getItems().get(0));
        }
    }

    private void onAdClick() {
        // Removes the view at once, skipping the exit animation. It then reports the click for the
        // first item and sends onProgress(0) to the listener.
        setDraggable(false);
        reporter.reportClick(adData.getItems().get(0));
        if (eventListener != null) {
            eventListener.onProgress(0);
        }
    }

    @Override
    public FloatView setAnimations(Animation enterAnimation, Animation exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        return this;
    }


    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener callback) {
        this.eventListener = callback;
    }
}
