package com.renvivel.brower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.teltenix.ads.api.AwayAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomWebActivityTest {
    private static final String LANDING = "http://127.0.0.1:8080/landing.html";

    @Test
    public void landingPageOpensWithTheUrlTheAdGives() {
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_NO);

        assertEquals(LANDING, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageLinksStayInThePageAndAppLinksGoToTheSystem() {
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_NO);
        Application app = RuntimeEnvironment.getApplication();
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(appLink, store);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
        assertEquals(appLink.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void downloadWaitsForTheUserWhenTheAdAsksToConfirm() {
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_YES);

        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/app.apk", "", "",
                "application/vnd.android.package-archive", 1024);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static ImgoAdWebView open(AwayAppType awayAppType) {
        Application app = RuntimeEnvironment.getApplication();
        CustomWebActivity.open(app, LANDING, "uuid-1", awayAppType, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        return find(activity.getWindow().getDecorView());
    }

    private static ImgoAdWebView find(View view) {
        if (view instanceof ImgoAdWebView) {
            return (ImgoAdWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImgoAdWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
