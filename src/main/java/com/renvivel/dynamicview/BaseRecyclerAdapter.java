/*
 * Generic RecyclerView adapter that places a run of header rows before a list of data items and
 * leaves layout choice and item binding to subclasses. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to createHolder and bindHolder. bindHolder splits each adapter
 * position into the header range [0, getHeaderCount()) and the data range after it, and converts
 * the position to a data index before calling bindItem. View types are resolved the same way
 * through getHeaderViewType and getDataViewType. The bind and click listeners receive positions
 * already shifted past the headers.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView Adapter
 *
 * @param <T> Data Type
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Stays null when the context-only constructor is used; getDataCount then reports zero.
     */
    protected List<T> items;
    private LayoutInflater inflater;// 用于创建view
    private HeaderClickListener headerClickListener;
    private ItemClickListener itemClickListener;
    private ItemBindListener itemBindListener;

    private void bindHeader(final BaseViewHolder holder, final int position) {
    }

    /**
     * 根据viewType返回布局
     *
     * @param viewType
     * @return View的layoutId
     */
    @LayoutRes
    public abstract int getLayoutResId(int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position,
                                  T data);

    // ------------------------------------------------------
    // functions
    // ------------------------------------------------------

    /**
     * 此适配器输入数据为List<T>
     *
     * @param list  数据数组
     * @param mCtx 上下文
     */
    public BaseRecyclerAdapter(List<T> list, Context mCtx) {
        this.items = list;
        inflater = LayoutInflater.from(mCtx);
    }


    /**
     * 不带数据列表的构造
     *
     * @param mCtx 上下文
     */
    public BaseRecyclerAdapter(Context mCtx) {
        inflater = LayoutInflater.from(mCtx);
    }

    /**
     * 第一个条目绑定时回调
     */
    public void onFirstItemBound() {
    }

    /**
     * ItemViewCreation
     *
     * @param viewType {@link #getItemViewType(int)}
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the view itself while the parent still
        // supplies layout params.
        View view = inflater.inflate(getLayoutResId(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     */

    public void bindHolder(final BaseViewHolder holder, int position) {
        // bind or header
        if (position < getHeaderCount()) {
            // bind header
            bindHeader(holder, position);

            if (headerClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time rather than captured from
                        // position, so the reported index follows the row if it moves.
                        BaseRecyclerAdapter.this.headerClickListener.onHeaderClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        } else if (position < getHeaderCount() + getDataCount()) {
            // bind data
            int dataPosition = position - getHeaderCount();

            // Runs before bindItem, with the index taken from the holder's current adapter
            // position minus the header count.
            if (itemBindListener != null) {
                itemBindListener.onBind(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
            }

            // bindItem gets the data index and its item; with two headers, adapter position 5
            // binds items.get(3).
            bindItem(holder, dataPosition, items.get(dataPosition));

            // 普通条目点击事件
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseRecyclerAdapter.this.itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                    }
                });
            }
        }

        // Both end checks run after binding, and with a single row both hooks fire for position 0.
        if (position == 0) {
            onFirstItemBound();
        }
        if (position == getItemCount() - 1) {
            onLastItemBound();
        }
    }

    private void onLastItemBound() {
    }


    @Override
    public int getItemViewType(int position) {
        // Header and data positions use separate type lookups, and data lookups get the index
        // shifted past the headers.
        if (position < getHeaderCount()) {
            return getHeaderViewType(position);
        } else {
            return getDataViewType(position - getHeaderCount());
        }
    }

    /**
     * 获取ItemView类型，重写此方法以返回自定义View类型，
     *
     * @param position data position
     * @return data ItemView type
     * @see #createHolder(ViewGroup, int)
     */
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * 获取ItemHeader类型，重写此方法以返回自定义Header类型，
     *
     * @param position header position
     * @return header ItemViewType
     * @see #createHolder(ViewGroup, int)
     */
    public int getHeaderViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Headers plus data; with the default header count of zero this is just the list size.
        return getDataCount() + getHeaderCount();
    }

    /**
     * 获取数据集数目
     */
    public int getDataCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * 获取header items 数量,需要添加header请重写此方法
     */

    public int getHeaderCount() {
        // Zero by default, so bindHolder treats every position as data unless a subclass overrides
        // this.
        return 0;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemBindListener(ItemBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public interface HeaderClickListener {
        void onHeaderClick(View header, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View item, int position);
    }

    public interface ItemBindListener {
        void onBind(View item, int position);
    }
}
