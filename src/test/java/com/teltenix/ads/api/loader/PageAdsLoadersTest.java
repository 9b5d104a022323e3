package com.teltenix.ads.api.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.core.MgmiSdk;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The /m/page ads an app creates with MgmiSdk.createAd and loads for the host's container (the player area):
 * the banner the host shows, the float over the player and the slide banner handed to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAdsLoadersTest {
    private AdPlatformServer server;
    private Activity activity;
    private RelativeLayout container;
    private final List<String> events = new ArrayList<>();
    private AdInfo loadedAd;

    @Before
    public void start() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        MGTVAdFactory.getInstance().init(activity, settings);
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void load(String widgetType, int width) {
        load(widgetType, width, new AdParams());
    }

    private void load(String widgetType, int width, AdParams params) {
        AdViewConfig config = new AdViewConfigImpl().setWidgetType(widgetType).setAdParams(params).setAdHost(new AdPlayerHost() {
            @Override
            public void onAdListener(AdEvent event, AdInfo info) {
                events.add(event.name());
                loadedAd = info;
            }

            @Override
            public void onADLoaded(List<BaseAdView> adViews) {
                if (!adViews.isEmpty()) {
                    adViews.get(0).show(container);
                }
            }
        });
        config.setContainer(container);
        config.setWidth(width);
        MgmiSdk.getInstance().createAd(activity, config).load(config);
    }

    /** Idles the main looper until the host heard the event or the stand-in the request path. */
    private void waitFor(String eventOrPath) throws Exception {
        for (int i = 0; i < 100 && !events.contains(eventOrPath) && !requested(eventOrPath); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean requested(String path) {
        for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
            if (path.equals(request.path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBannerShowsAtTheWidthAskedAndSendsItsImpression() throws Exception {
        load("ADS_BANNER", 300);
        waitFor("/t/banner/imp");

        assertTrue(events.toString(), events.contains("AD_RENDER_SUCCESS"));
        assertEquals(DensityUtils.dp2px(activity, 300), container.findViewById(R.id.style_image_ivImage).getLayoutParams().width);
    }

    @Test
    public void aFrameBannerFinishesAfterItsDuration() throws Exception {
        load("ADS_BANNER", 300, new AdParams().setIndex(2014));
        waitFor("/t/framebanner/imp");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(events.toString(), events.contains("AD_FINISH"));
    }

    @Test
    public void theFloatIsDraggedOverThePlayerArea() throws Exception {
        load("ADS_FLOAT", -1);
        waitFor("/t/banner/imp");
        ViewGroup dragLayer = (ViewGroup) container.getChildAt(0);
        View icon = dragLayer.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 160, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 300, 0));

        assertEquals(180f, icon.getTranslationX(), 0f);
        assertEquals(280f, icon.getTranslationY(), 0f);
    }

    @Test
    public void theSlideBannerHandsTheHostItsAd() throws Exception {
        load("ADS_TYPE_SLIDEBANNER", -1);
        waitFor("AD_REQUEST_SUCCESS");

        assertTrue(events.toString(), events.contains("AD_REQUEST_SUCCESS"));
        assertEquals(server.getBaseUrl() + "/landing.html", loadedAd.getClickUrl());
    }
}
