package com.teltenix.ads.api.loader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.hunantv.media.widget.MgtvVideoView;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.ssp.PreRollVideoAd;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The VAST-driven loader behind PreRollVideoAd: it asks the platform for the player's ads and, for a front ad,
 * pauses the content and plays the ad in the ad player before handing the content back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoAdsLoaderFrontAdTest {
    private final AdPlatformServer server;

    public OnlineVideoAdsLoaderFrontAdTest() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFrontAdPausesTheContentAndPlaysInTheAdPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData platform = new SdkConfigData();
        platform.ad_host = server.getBaseUrl();
        MGTVAdFactory.getInstance().init(activity, platform);
        FrameLayout adRoot = new FrameLayout(activity);
        activity.setContentView(adRoot);
        final List<String> events = new ArrayList<>();
        AdViewConfig config = new AdViewConfigImpl().setWidgetType("ADS_ONLINE_VIDEO").setAdParams(new AdParams("1001", "2001"))
                .setAdHost(new AdPlayerHost() {
                    @Override
                    public void onAdListener(AdEvent event, AdInfo info) {
                        events.add(event.name());
                    }
                });
        config.setContainer(adRoot);
        config.setAdPlayer(new PreRollVideoAd.AdPlayer(new MgtvVideoView(activity)));

        new OnlineVideoAdsLoader(activity).load(config);
        for (int i = 0; i < 100 && !events.contains("START_PLAY_AD"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(events.toString(), events.contains("AD_REQUEST_SUCCESS"));
        assertTrue(events.toString(), events.indexOf("PAUSE_POSITIVE_REQUESTED") < events.indexOf("START_PLAY_AD"));
        assertTrue(adRoot.getChildCount() > 0);
    }
}
