/*
 * Stand-in for the carousel library's view (a renamed ConvenientBanner that no registry serves).
 * Shows one page per data item on a ViewPager, each page made by a holder from the holder creator;
 * it can loop past the last page, let the user page by hand or not, turn pages on a timer, show a row
 * of page dots, and tells its page-change listener the data position of each page.
 * The short names (a, b) are the ones PauseViewRender calls.
 */
package com.teltenix.ViewGroup.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    // a looping banner has this many rounds of pages; ViewPager's scroll offsets overflow with far more
    private static final int LOOP_ROUNDS = 300;

    private final PageableViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();
    private final PageAdapter adapter = new PageAdapter();
    private List<T> datas = new ArrayList<>();
    private PageIndicatorAlign.PageHolderCreator holderCreator;
    private int[] indicatorIds;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean canLoop = true;
    private boolean turning;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0);
                postDelayed(turnTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new PageableViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null && !datas.isEmpty()) {
                    onPageChangeListener.onPageScrolled(position % datas.size(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (datas.isEmpty()) {
                    return;
                }
                int realPosition = position % datas.size();
                updateIndicators(realPosition);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, indicatorParams);
    }

    public ConvenientBanner setPages(PageIndicatorAlign.PageHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas != null ? datas : new ArrayList<T>();
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(getStartItem(0), false);
        if (indicatorIds != null) {
            a(indicatorIds);
        }
        return this;
    }

    public ConvenientBanner a(com.teltenix.ViewGroup.convenientbanner.b.a holderCreator, List<T> datas) {
        return setPages(holderCreator, datas);
    }

    /**
     * Shows one dot per page: ids[0] for the other pages, ids[1] for the current one.
     */
    public ConvenientBanner a(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        indicators.clear();
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            indicatorLayout.addView(dot);
            indicators.add(dot);
        }
        if (!datas.isEmpty()) {
            updateIndicators(viewPager.getCurrentItem() % datas.size());
        }
        return this;
    }

    /**
     * Shows or hides the page dots.
     */
    public ConvenientBanner a(boolean visible) {
        indicatorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Places the page dots.
     */
    public ConvenientBanner a(b align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        params.addRule(align.verb);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    public ConvenientBanner a(ViewPager.OnPageChangeListener listener) {
        return setOnPageChangeListener(listener);
    }

    public void setCanLoop(boolean canLoop) {
        int current = datas.isEmpty() ? 0 : viewPager.getCurrentItem() % datas.size();
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(getStartItem(current), false);
    }

    public void setManualPageable(boolean manualPageable) {
        viewPager.pageable = manualPageable;
    }

    /**
     * Goes to the page of data position index.
     */
    public void setcurrentitem(int index) {
        if (datas.isEmpty()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current - current % datas.size() + index);
    }

    /**
     * Turns to the next page every autoTurningTime ms; a negative time keeps the last one.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        if (autoTurningTime >= 0) {
            this.autoTurningTime = autoTurningTime;
        }
        stopTurning();
        if (this.autoTurningTime > 0) {
            turning = true;
            postDelayed(turnTask, this.autoTurningTime);
        }
        return this;
    }

    public ConvenientBanner a(long autoTurningTime) {
        return startTurning(autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public void b() {
        stopTurning();
    }

    public boolean isTurning() {
        return turning;
    }

    private int getStartItem(int realPosition) {
        if (!canLoop || datas.isEmpty()) {
            return realPosition;
        }
        int middle = adapter.getCount() / 2;
        return middle - middle % datas.size() + realPosition;
    }

    private void updateIndicators(int realPosition) {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == realPosition ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    public enum b {
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        final int verb;

        b(int verb) {
            this.verb = verb;
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (canLoop && datas.size() > 1) {
                return datas.size() * LOOP_ROUNDS;
            }
            return datas.size();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int realPosition = position % datas.size();
            T data = datas.get(realPosition);
            PageIndicatorAlign.ItemHolder<T> holder = (PageIndicatorAlign.ItemHolder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext(), data);
            holder.bindView(getContext(), realPosition, data);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private static class PageableViewPager extends ViewPager {
        private boolean pageable = true;

        PageableViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return pageable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return pageable && super.onInterceptTouchEvent(ev);
        }
    }
}
