/*
 * Stand-in for the carousel library's holder creator under its short name (a renamed ConvenientBanner
 * that no registry serves); it is PageIndicatorAlign.PageHolderCreator.
 */
package com.teltenix.ViewGroup.convenientbanner.b;

import com.teltenix.ViewGroup.convenientbanner.PageIndicatorAlign;

public interface a extends PageIndicatorAlign.PageHolderCreator {
    Object a();

    @Override
    default Object createHolder() {
        return a();
    }
}
