/*
 * Shows a horizontal banner list inside a RelativeLayout that can add itself to, and remove itself
 * from, a container. The list and its adapter are built in onFinishInflate, so the click and
 * expose listener setters only work after inflation. show(true) adds the view once, and
 * show(false) removes it.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdInfoExtra;

public class BannerListViewLayout extends RelativeLayout implements Showable<AdInfoExtra> {
    private RecyclerView recyclerView;
    private BannerAdapter adapter;

    private ViewGroup container;
    private boolean isAttached = false;

    public BannerListViewLayout(Context context) {
        super(context);
    }

    public BannerListViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerListViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show(boolean isShow) {
        if (isShow) {
            // Adds only when this view has not added itself already, a container exists and the
            // view has no parent, since adding a view that already has a parent throws.
            if (!isAttached && container != null && getParent() == null) {
                container.addView(this);
                isAttached = true;
            }
            return;
        }
        ViewUtils.removeViewSafely(container, this);
        // The flag is cleared even when removal had nothing to do, so a later show(true) can add
        // the view again.
        isAttached = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.myrecyclerview);
        adapter = new BannerAdapter(getContext());
        MgmiLinearLayoutManager linearLayoutManager = new MgmiLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    public void setOnclickEvent(BaseRecyclerAdapter.ItemClickListener itemClickListener) {
        adapter.setItemClickListener(itemClickListener);
    }

    public void setOnExposeEvent(BaseRecyclerAdapter.ItemBindListener itemBindListener) {
        adapter.setItemBindListener(itemBindListener);
    }
}
