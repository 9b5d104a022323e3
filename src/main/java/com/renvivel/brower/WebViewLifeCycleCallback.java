/*
 * Default receiver for ImgoAdWebView's page events; every method does nothing, so subclasses
 * override only the events they need.
 */
package com.renvivel.brower;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * WebView 生命周期 回调
 */
  public class WebViewLifeCycleCallback {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onShouldInterceptRequest(WebView webView, WebResourceRequest request, WebResourceResponse response) {
    }

    /**
     * 返回true 拦截跳转
     */
    boolean shouldOverrideUrl(String url) {
        // Package-private, like onTitleReceived, so only classes in this package can override it;
        // false lets loadUrl proceed.
        return false;
    }

    void onTitleReceived(@Nullable String webTitle) {
    }
}
