package com.renvivel.brower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.teltenix.ads.api.AwayAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        Application app = RuntimeEnvironment.getApplication();
        Intent appLink = resolvable("market://details?id=com.example");
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_NO);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, appLink.getDataString()));
        assertEquals(appLink.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void anAppLinkAsLandingUrlGoesToTheSystemAndThePageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent appLink = resolvable("imgotv://player?clipId=1");
        CustomWebActivity.open(app, appLink.getDataString(), "uuid-1", AwayAppType.AWAY_APP_TYPE_NO, true);
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(appLink.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void downloadWaitsForTheUserWhenTheAdAsksToConfirm() {
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_YES);

        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/app.apk", "", "",
                "application/vnd.android.package-archive", 1024);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPageWithAnInvalidCertificateStaysUnloadedWhateverTheUserTaps() {
        ImgoAdWebView webView = open(AwayAppType.AWAY_APP_TYPE_NO);
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, LANDING));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("cancel"), answers);
    }

    private static ImgoAdWebView open(AwayAppType awayAppType) {
        Application app = RuntimeEnvironment.getApplication();
        CustomWebActivity.open(app, LANDING, "uuid-1", awayAppType, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        return find(activity.getWindow().getDecorView());
    }

    private static Intent resolvable(String url) {
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.app";
        target.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(appLink, target);
        return appLink;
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
