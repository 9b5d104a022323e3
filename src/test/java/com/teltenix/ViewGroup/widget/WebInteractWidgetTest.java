package com.teltenix.ViewGroup.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebInteractWidgetTest {

    @Test
    public void theInteractPageOpensOverTheAdAndThePageClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 74;
        CreativeConfig config = new CreativeConfig().setText("http://127.0.0.1/interact.html").setLayoutParams(lp);
        final List<String> events = new ArrayList<>();
        WebInteractWidget widget = new WebInteractWidget(context, container, config);
        widget.setListener(new CreativeWidget.CreativeListener() {
            @Override
            public void onShow(CreativeConfig c) {
                events.add("show");
            }

            @Override
            public void onClose(CreativeConfig c) {
                events.add("close");
            }
        });

        widget.requestAttachView();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) container.getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://call/closeWebView?id=page_1");

        assertEquals("http://127.0.0.1/interact.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(74, ((FrameLayout.LayoutParams) page.getLayoutParams()).leftMargin);
        assertEquals("[show, close]", events.toString());
    }
}
