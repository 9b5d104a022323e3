package com.renvivel.brower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgoAdWebViewPageEventsTest {

    @Test
    public void pageEventsOfTheH5AdReachItsLifeCycleCallback() throws Exception {
        ImgoAdWebView webView = new ImgoAdWebView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        webView.setWebViewLifeCycleCallback(new WebViewLifeCycleCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.add("started " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                events.add("finished " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                events.add("error " + errorCode + " " + failingUrl);
            }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, "http://127.0.0.1/ad.html", null);
        client.onPageFinished(webView, "http://127.0.0.1/ad.html");
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1/b.html");

        assertEquals("[started http://127.0.0.1/ad.html, finished http://127.0.0.1/ad.html, error "
                + WebViewClient.ERROR_CONNECT + " http://127.0.0.1/b.html]", events.toString());
    }
}
