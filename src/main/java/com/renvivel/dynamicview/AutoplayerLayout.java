/*
 * Wraps an AutoplayerRecyclerView and a close icon as a float view that adds itself to a parent
 * container, plays ad items one by one and reports taps. attachTo stores the container and params.
 * setContent adds the view, hands the content to the list and starts playback, and setDraggable
 * removes the view and stops playback. The layout registers itself as the list's adapter listener,
 * so adapter callbacks arrive here: selections and bind events are passed on to the list, while
 * content clicks and the close icon go to the event listener.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.DynamicAdInfo;

public class AutoplayerLayout extends RelativeLayout implements BubbleAdapter.BubbleListener, AlignedFloatView<DynamicAdInfo> {

    private AutoplayerRecyclerView recyclerView;
    private View closeIcon;
    private FloatView.FloatViewListener eventListener;
    private boolean isAdShown = false;
    /**
     * Null until attachTo runs; setCancelable adds this view to it using layoutParams.
     */
    private ViewGroup parentContainer;
    private FrameLayout.LayoutParams layoutParams;

    public AutoplayerLayout(Context context) {
        super(context);
    }

    public AutoplayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoplayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoplayerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain both ids; if either view is missing, the call after its
        // lookup throws.
        recyclerView = findViewById(R.id.autoplayerview);
        // Routes the adapter's callbacks to this layout rather than to the list itself.
        recyclerView.setOnAutoplayerAdaperClick(this);
        closeIcon = findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onShow();
                }
            }
        });

        // Starts fully transparent; onItemAdded raises it to opaque.
        ViewUtils.setAlphaSafely(closeIcon, 0.0f);
    }

    @Override
    public AutoplayerLayout getSchemeView() {
        return this;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener listener) {
        this.eventListener = listener;
    }

    @Override
    public FloatView setAnimations(Animation enterAnim, Animation exitAnim) {
        return null;
    }

    @Override
    public boolean isShowing() {
        return isAdShown;
    }

    @Override
    public void onItemAdded(int pos) {
        // The alpha test makes this fire once: after the first autoplay position the icon is
        // already opaque, and nothing here sets it back to transparent.
        if (closeIcon != null && closeIcon.getAlpha() == 0 && recyclerView != null && recyclerView.isAutoplayPosition(pos)) {
            ViewUtils.setAlphaSafely(closeIcon, 1.0f);
        }
    }

    @Override
    public void setCancelable(boolean behavior) {
        ViewUtils.addViewSafely(parentContainer, this, layoutParams);

        isAdShown = true;
    }

    @Override
    public void setDraggable(boolean behavior) {
        ViewUtils.removeViewSafely(parentContainer, this);

        // Removes pending scroll posts so queued runs stop adding items after the view is taken
        // out.
        stopAutoplay();
        isAdShown = false;
    }

    @Override
    public void setContent(DynamicAdInfo info) {
        // Adds the view to the container before the list gets content, so playback starts on an
        // attached view.
        setCancelable(true);

        if (recyclerView != null) {
            recyclerView.setContent(info);
        }

        startAutoplay();
    }

    public void stopAutoplay() {
        if (recyclerView != null) {
            recyclerView.stopAutoplay();
        }
    }

    public void startAutoplay() {
        if (recyclerView != null) {
            recyclerView.startAutoplay();
        }
    }

    @Override
    public AlignedFloatView attachTo(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
        this.parentContainer = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    @Override
    public void onLeftSelected() {
        if (recyclerView != null) {
            recyclerView.onLeftSelected();
        }
    }

    @Override
    public void onRightSelected() {
        if (recyclerView != null) {
            recyclerView.onRightSelected();
        }
    }

    @Override
    public void onContentClick(BubbleItem item) {
        if (this.eventListener != null) {
            // Forwards only the clicked item's type, not the item itself.
            this.eventListener.onProgress(item.getType());
        }
    }

    @Override
    public void onLastItemBound() {
        // Each bind of the last item lets the list scroll and schedule the next step of playback.
        if (recyclerView != null) {
            recyclerView.onLastItemBound();
        }
    }
}
