/*
 * Stand-in for the carousel library's page holder types (a renamed ConvenientBanner that no registry serves).
 * ConvenientBanner asks the creator for a new holder for each page; the holder makes the page's view
 * and binds the page's data to it.
 */
package com.teltenix.ViewGroup.convenientbanner;

import android.content.Context;
import android.view.View;

public interface PageIndicatorAlign {

    interface PageHolderCreator {
        /**
         * @return a new ItemHolder
         */
        Object createHolder();
    }

    interface ItemHolder<T> {
        View createView(Context context, T data);

        void bindView(Context context, int position, T data);
    }
}
