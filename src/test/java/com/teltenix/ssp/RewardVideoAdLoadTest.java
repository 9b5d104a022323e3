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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app asks for a reward video (no licence check on this entry): the ad page opens, requests
 * /app/reward from the stand-in platform, reports the ad prepared, plays it to its end with a falling
 * countdown and closes.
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
    public void rewardAdPlaysToItsEndAndCloses() throws Exception {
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
                        events.add("start");
                    }

                    @Override
                    public void onAdComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onAdPrepared() {
                        events.add("prepared");
                    }

                    @Override
                    public void onUpdateAdTime(int time) {
                        events.add("time " + time);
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
                        events.add("closed");
                    }
                }).create().loadAd().showAd();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncentiveVideoActivity.class.getName(), started.getComponent().getClassName());
        IncentiveVideoActivity page = Robolectric.buildActivity(IncentiveVideoActivity.class, started).setup().get();
        // the clock runs only once the video plays: the request and the video fetch take real time
        for (int i = 0; i < 400 && !events.contains("closed"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(events.contains("start") ? 200 : 0));
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 100 && !paths.contains("/t/complete"); i++) {
            Thread.sleep(20);
            paths.clear();
            for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
                paths.add(request.path);
            }
        }
        assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/app/reward", "/creative/video15s.mp4",
                "/t/imp", "/t/q1", "/t/mid", "/t/q3", "/t/complete")));
        assertEquals("prepared", events.get(0));
        assertEquals("start", events.get(1));
        assertEquals(Arrays.asList("complete", "closed"), events.subList(events.size() - 2, events.size()));
        int previous = 15;
        for (String event : events.subList(2, events.size() - 2)) {
            assertTrue(events.toString(), event.startsWith("time ") && Integer.parseInt(event.substring(5)) <= previous);
            previous = Integer.parseInt(event.substring(5));
        }
        assertTrue(events.toString(), events.get(2).equals("time 15") && previous == 1);
        assertTrue(page.isFinishing());
    }
}
