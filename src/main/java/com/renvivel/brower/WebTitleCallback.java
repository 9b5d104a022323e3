/*
 * Lifecycle callback whose title override only defers to the base method.
 */
package com.renvivel.brower;

import androidx.annotation.Nullable;

/**
 * H5页面标题 回调
 */
public class WebTitleCallback extends WebViewLifeCycleCallback {

    @Override
    public void onTitleReceived(@Nullable String webTitle) {
        super.onTitleReceived(webTitle);
    }
}
