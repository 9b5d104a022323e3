/*
 * Reveals ad items in a RecyclerView one at a time. An initial list plays first, then a choice
 * between a top list and a bottom list decides which list continues. currentItems is the list
 * being played, currentIndex is the next item in it, and baseIndex is the adapter position where
 * that list's items start. playNextItem adds one item; onLastItemBound, which AutoplayerLayout
 * forwards from the adapter, scrolls and schedules the next add after 1500 ms. An item of type 3
 * pauses playback until onLeftSelected or onRightSelected switches lists.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenix.model.DynamicAdInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoplayerRecyclerView extends RecyclerView implements BubbleAdapter.BubbleListener, AlignedFloatView<DynamicAdInfo> {

    private boolean isAutoScrolling;
    /**
     * One shared instance, so removeCallbacks in stopAutoplay cancels every pending post of it.
     */
    private ScrollRunnable scrollRunnable;
    private BubbleAdapter adapter;
    private int currentIndex = 0;
    private int baseIndex = 0;
    private List<BubbleItem> mgmiItems;
    private List<BubbleItem> topItems;
    private List<BubbleItem> bottomItems;
    private List<BubbleItem> currentItems;
    private MgmiLinearLayoutManager layoutManager;

    public AutoplayerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AutoplayerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoplayerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setCancelable(boolean behavior) {
    }

    @Override
    public FloatView setAnimations(Animation enterAnim, Animation exitAnim) {
        return null;
    }

    @Override
    public void onItemAdded(int pos) {

    }

    @Override
    public void setDraggable(boolean behavior) {
        stopAutoplay();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    static class ScrollRunnable implements Runnable {
        /**
         * A weak reference means a queued post does not keep a removed view reachable; once the
         * view is collected, the run does nothing.
         */
        private final WeakReference<AutoplayerRecyclerView> viewRef;

        ScrollRunnable(AutoplayerRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoplayerRecyclerView view = viewRef.get();
            if (view != null) {
                view.playNextItem();
            }
        }
    }

    /**
     * Requires setContent to have run, since mgmiItems is read without a null check. Inside the
     * initial list, a position qualifies when its item has type 3, or, when either choice list is
     * missing, when it is the last initial item.
     */
    public boolean isAutoplayPosition(int pos) {
        boolean isAutoPlay = false;
        int initSize = mgmiItems.size();

        if (pos < initSize && pos >= 0) {
            // pos在初始化列表内
            if (mgmiItems.get(pos).getType() == 3) {
                isAutoPlay = true;
            } else if (topItems == null || bottomItems == null) {
                if (pos == initSize - 1) {
                    isAutoPlay = true;
                }
            }
        } else {
            // pos不在初始化列表内
            if (currentItems != null && currentItems.size() > 0
                    && pos == initSize + currentItems.size() -1) {
                // Past the initial list only the last position of the current list qualifies: with
                // 3 initial items and a 2-item current list, that is 3 + 2 - 1 = 4.
                isAutoPlay = true;
            }
        }

        return isAutoPlay;
    }

    @Override
    public AutoplayerRecyclerView getSchemeView() {
        return this;
    }

    @Override
    public void setEventListener(FloatView.FloatViewListener listener) {

    }

    @Override
    public AlignedFloatView attachTo(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
        return this;
    }

    @Override
    public void onLeftSelected() {
        if (topItems != null && topItems.size() > 0) {
            // Restarts at the beginning of the chosen list and posts at once; onLastItemBound has
            // already moved baseIndex past the pausing item.
            currentIndex = 0;
            currentItems = topItems;
            post(scrollRunnable);
        }
    }

    @Override
    public void onRightSelected() {
        if (bottomItems != null && bottomItems.size() > 0) {
            currentIndex = 0;
            currentItems = bottomItems;
            post(scrollRunnable);
        }
    }

    @Override
    public void onContentClick(BubbleItem item) {

    }

    @Override
    public void onLastItemBound() {
        // baseIndex + currentIndex is the adapter position of the item just added. The offset
        // stays 0 when that view is not laid out yet.
        View last = layoutManager.findViewByPosition(baseIndex + currentIndex);
        int offset = 0;
        if (last != null) {
            offset = last.getMeasuredHeight();
        }
        layoutManager.scrollToPositionWithOffset(baseIndex + currentIndex, -offset);

        // An item that is not of type 3 schedules the next add and advances the index; a type 3
        // item moves baseIndex past what was played and waits for a selection. For example, with
        // initial items A, B, C and C of type 3, A and B each schedule the next add, and C sets
        // baseIndex to 0 + 2 + 1 = 3, so the chosen list starts at position 3.
        if (currentIndex < currentItems.size() && currentItems.get(currentIndex).getType() != 3) {
            postDelayed(scrollRunnable, 1500);
            currentIndex++;
        } else {
            baseIndex += currentIndex + 1;
            currentIndex = 0;
        }
    }

    @Override
    public void setContent(DynamicAdInfo info) {
        if (info != null) {
            // Resets playback to the initial list with both counters cleared; a null info leaves
            // the earlier state as it was.
            mgmiItems = info.getViewItems();
            topItems = info.getTextBuilder().getFirstViews();
            bottomItems = info.getTextBuilder().getSecondViews();
            currentIndex = 0;
            baseIndex = 0;
            currentItems = mgmiItems;
        }
    }

    private void init(Context context) {
        this.layoutManager = new MgmiLinearLayoutManager(context);
        setLayoutManager(layoutManager);

        adapter = new BubbleAdapter(context);
        setAdapter(adapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Each added item animates in over 800 ms, inside the 1500 ms gap before the next add.
        animator.setAddDuration(800);
        setItemAnimator(animator);

        scrollRunnable = new ScrollRunnable(this);
        isAutoScrolling = false;
    }

    /**
     * Does nothing once currentIndex has passed the end of the list; the index is advanced in
     * onLastItemBound, not here.
     */
    public void playNextItem() {
        if (currentItems != null && currentItems.size() > 0) {
            if (currentIndex < currentItems.size()) {
                layoutManager.setSmoothScrollbarEnabled(false);
                this.adapter.addItem(currentItems.get(currentIndex));
            }
        }
    }

    public void stopAutoplay() {
        isAutoScrolling = false;
        removeCallbacks(scrollRunnable);
    }

    public void setOnAutoplayerAdaperClick(BubbleAdapter.BubbleListener listener) {
        // AutoplayerLayout passes itself here, so adapter events reach the layout first.
        adapter.setListener(listener);
    }

    public void startAutoplay() {
        if (isAutoScrolling) {
            stopAutoplay();
        }
        // Posts only the first add; later items are chained from onLastItemBound.
        post(scrollRunnable);
    }
}
