package com.renvivel.dynamicview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public  class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Lookups are cached per id for the life of the holder. An id that is not found caches null,
     * and null counts as absent, so it is searched again on every call.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取holder的itemview，相当于itemView
     *
     * @return itemview的引用
     */
    public View getItemView() {
        return itemView;
    }
    /**
     * get view by id
     * @param viewId 子view的id
     * @param <T> 继承自View
     * @return 缓存之后的view 先通过viewCache找有无缓存如果没有缓存就找viewid
     */
    public <T extends View> T findView(int viewId) {
        // use cache
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // This is an unchecked cast. The caller's target type must match the real view, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

}
