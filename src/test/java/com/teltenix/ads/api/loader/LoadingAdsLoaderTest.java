package com.teltenix.ads.api.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.core.MgmiSdk;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.stub.AdPlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The loading ad: the player fetches the platform's loading ads ahead (their images cached), then the one
 * matching the video is shown on the player and reports its impression.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingAdsLoaderTest {

    @Test
    public void theLoadingAdMatchingTheVideoIsShownOnThePlayerAndSendsItsImpression() throws Exception {
        AdPlatformServer server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        settings.new_feature = true;
        MGTVAdFactory.getInstance().init(activity, settings);
        FrameLayout player = new FrameLayout(activity);
        activity.setContentView(player);
        final List<String> events = new ArrayList<>();
        AdViewConfig config = new AdViewConfigImpl().setWidgetType("ADS_TYPE_LOADING").setAdParams(new AdParams().setOffset(101))
                .setAdHost(new AdPlayerHost() {
                    @Override
                    public void onAdListener(AdEvent event, AdInfo info) {
                        events.add(event.name());
                    }
                });
        config.setContainer(player);
        LoadingAdsLoader loader = (LoadingAdsLoader) MgmiSdk.getInstance().createAd(activity, config);

        loader.prepareAd(config);
        String image = server.getBaseUrl() + "/creative/blank.png";
        for (int i = 0; i < 100 && AdCacheManager.getInstance().getCachePath(image) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loader.load(config);
        loader.renderView(player);
        boolean impression = false;
        for (int i = 0; i < 100 && !impression; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
                impression |= "/t/loading/imp".equals(request.path) && "1".equals(request.query.get("ad"));
            }
        }
        server.stop();

        assertEquals("AD_REQUEST_SUCCESS", events.get(0));
        assertEquals(1, player.getChildCount());
        assertTrue(impression);
    }
}
