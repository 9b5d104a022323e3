package com.renvivel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renvivel.brower.CustomWebActivity;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.core.MgmiSdk;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A boot ad's landing page links an app: the click records the ad's click tracker, the download reports
 * its start and finish, hands the apk to the installer through the FileProvider and reports the install
 * start; a cancel from the progress notification deletes the file and reports the cancel for the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    private final AdPlatformServer server;

    public AppDownloadTest() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDownloadFromAnAdReportsItsConversionsAndACancelFromTheNotification() throws Exception {
        // one storage root for the Download folder and the FileProvider's external-path, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        MGTVAdFactory.getInstance().init(activity, settings);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<CustomBootAdBean> clicks = new ArrayList<>();
        AdViewConfig config = new AdViewConfigImpl().setWidgetType("ADS_BOOT").setAdParams(new AdParams("1001", "2001"));
        config.setContainer(container);
        config.setAdHost(new AdPlayerHost() {
            @Override
            public void onAdListener(AdEvent event, CustomBootAdBean bean) {
                if (event == AdEvent.JUMP_SCHEMA) {
                    clicks.add(bean);
                }
            }
        });
        MgmiSdk.getInstance().createAd(activity, config).load(config);
        for (int i = 0; i < 100 && container.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = SystemClock.uptimeMillis();
        // a swipe across the ad is no click
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
        assertTrue(clicks.isEmpty());
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // the landing page opens as SplashAd opens it, and its app link starts the download
        CustomWebActivity.open(activity, clicks.get(0).getPageUrl(), clicks.get(0).getUuid(), clicks.get(0).getAwayAppType(), true);
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((WebView) root.getChildAt(2)).getDownloadListener()
                .onDownloadStart(server.getBaseUrl() + "/creative/app.apk", "", "", "application/vnd.android.package-archive", 0);

        Intent installer = null;
        for (int i = 0; i < 100 && installer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.teltenix.fileprovider/download/app.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        awaitPixel("1");
        awaitPixel("3");
        awaitPixel("4");
        // an ad for the same apk now offers to install it
        assertTrue(DownloadManager.getInstance(app).isDownloaded(server.getBaseUrl() + "/creative/app.apk"));

        // a second download, cancelled from its progress notification
        String url = server.getBaseUrl() + "/creative/app.apk?again";
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        DownloadManager.getInstance(app).startDownload(clicks.get(0).getUuid(), url);
        for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        File file = new File(DownloadManager.getInstance(app).getDownloadInfo(url).filePath);
        assertTrue(file.exists());
        assertEquals(clicks.get(0).getUuid(), shadowOf(progress.deleteIntent).getSavedIntent().getStringExtra("notificationUUID"));
        progress.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        awaitPixel("2");
    }

    /** Waits for the ad's click tracker to go out with the given conversion status. */
    private void awaitPixel(String clickStatus) throws Exception {
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(50);
            for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
                sent |= "/t/boot/click".equals(request.path) && clickStatus.equals(request.query.get("cs"));
            }
        }
        assertTrue("click status " + clickStatus + " in " + server.getRequests(), sent);
    }
}
