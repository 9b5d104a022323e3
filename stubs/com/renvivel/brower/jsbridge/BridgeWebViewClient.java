/*
 * Stand-in for the JS bridge library's WebViewClient (a renamed JsBridge that no registry serves).
 * Hands the bridge's jsbridge:// messages to its BridgeWebView and injects the page's half of the
 * bridge when a page has finished loading.
 */
package com.renvivel.brower.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleBridgeUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridgeScript();
    }
}
