/*
 * Gives ad views a RecyclerView base that also declares Showable, leaving Showable's methods to
 * each concrete subclass; the three constructors only pass through to RecyclerView.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AdBaseRecyclerView<T> extends RecyclerView implements Showable<T> {

    public AdBaseRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AdBaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
