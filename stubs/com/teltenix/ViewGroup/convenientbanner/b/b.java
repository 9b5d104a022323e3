/*
 * Stand-in for the carousel library's page holder under its short name (a renamed ConvenientBanner
 * that no registry serves); it is PageIndicatorAlign.ItemHolder.
 */
package com.teltenix.ViewGroup.convenientbanner.b;

import android.content.Context;
import android.view.View;

import com.teltenix.ViewGroup.convenientbanner.PageIndicatorAlign;

public interface b<T> extends PageIndicatorAlign.ItemHolder<T> {
    View a(Context context, T data);

    void a(Context context, int position, T data);

    @Override
    default View createView(Context context, T data) {
        return a(context, data);
    }

    @Override
    default void bindView(Context context, int position, T data) {
        a(context, position, data);
    }
}
