package com.renvivel.brower;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.renvivel.brower.jsbridge.BridgeWebView;
import com.renvivel.brower.jsbridge.BridgeWebViewClient;

/**
 * ImgoAdWebView 的父类: 带 JS 桥的 WebView, 页面事件交给子类的回调
 */
public abstract class BaseWebView extends BridgeWebView {

    public BaseWebView(Context context) {
        super(context);
        setWebViewClient(new PageClient());
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new PageClient());
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new PageClient());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected abstract void onShouldInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse response);

    protected abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    protected abstract void onPageStarted(WebView view, String url);

    protected abstract void onPageFinished(WebView view, String url);

    /**
     * 停止加载并清空页面与历史, 用于页面关闭前
     */
    public void onReset() {
        stopLoading();
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
    }

    private class PageClient extends BridgeWebViewClient {

        PageClient() {
            super(BaseWebView.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BaseWebView.this.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseWebView.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BaseWebView.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = super.shouldInterceptRequest(view, request);
            BaseWebView.this.onShouldInterceptRequest(view, request, response);
            return response;
        }
    }
}
