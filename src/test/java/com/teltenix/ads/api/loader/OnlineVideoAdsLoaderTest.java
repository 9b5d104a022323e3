package com.teltenix.ads.api.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.core.ConfigManager;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoAdsLoaderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = "http://127.0.0.1:8080";
        settings.live_host = "http://127.0.0.1:8081";
        ConfigManager.getInstance().init(activity, settings);
    }

    @Test
    public void withAdsOffThePlayerStartsTheContentAtOnceWithoutARequest() {
        final List<String> events = new ArrayList<>();
        AdViewConfig config = new AdViewConfigImpl().setWidgetType("ADS_ONLINE_VIDEO").setAdParams(new AdParams("app", "1001"))
                .setAdEnabled(false).setAdHost(new AdPlayerHost() {
                    @Override
                    public void onAdListener(AdEvent event, AdInfo info) {
                        events.add(event + " " + info.getErrorCode());
                    }
                });

        new OnlineVideoAdsLoader(activity).load(config);

        assertEquals("[VIP_START_POSITIVE_REQUESTED 2003]", events.toString());
        assertNull(config.getRequestUrl());
    }

    @Test
    public void eachAdTypeAsksItsOwnEndpoint() {
        BaseAdsLoader loader = new BaseAdsLoader(activity);
        assertEquals("http://127.0.0.1:8080/json/app/boot", requestUrl(loader, "ADS_BOOT"));
        assertEquals("http://127.0.0.1:8080/app/player", requestUrl(loader, "ADS_ONLINE_VIDEO"));
        assertEquals("http://127.0.0.1:8080/app/reward", requestUrl(loader, "ADS_TYPE_INCENTIVE_VIDEO"));
        assertEquals("http://127.0.0.1:8080/m/page", requestUrl(loader, "ADS_BANNER"));
    }

    private String requestUrl(BaseAdsLoader loader, String type) {
        AdViewConfig config = new AdViewConfigImpl().setWidgetType(type).setAdParams(new AdParams("app", "1001"));
        loader.setAdRequestUrl(config);
        return config.getRequestUrl();
    }
}
