package com.teltenix.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.teltenix.activity.IncentiveVideoActivity;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app asks for a reward video (no licence check on this entry): the ad page opens, requests
 * /app/reward from the stand-in platform and reports the ad prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoadTest {
    private AdPlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rewardAdIsRequestedAndPrepared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        settings.cdn_url = server.getBaseUrl() + "/stats";
        MGTVAdFactory.getInstance().init(activity, settings);
        final List<String> events = new ArrayList<>();
        new RewardVideoAd(activity).setAppId("1001").setPosid("3001").setOrientation(RewardVideoAd.VERTICAL)
                .setIncentiveVideoListener(new IncentiveVideoListener() {
                    @Override
                    public void onNoAd(AdError adError) {
                        events.add("noAd " + adError.getErrorCode());
                    }

                    @Override
                    public void onAdStart() {
                    }

                    @Override
                    public void onAdComplete() {
                    }

                    @Override
                    public void onAdPrepared() {
                        events.add("prepared");
                    }

                    @Override
                    public void onUpdateAdTime(int time) {
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        events.add("error " + adError.getErrorCode());
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                }).create().loadAd().showAd();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncentiveVideoActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(IncentiveVideoActivity.class, started).setup();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean requested = false;
        for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
            requested |= "/app/reward".equals(request.path);
        }
        assertTrue(requested);
        assertEquals("prepared", events.get(0));
    }
}
