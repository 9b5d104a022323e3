package com.teltenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.teltenix.activity.IncentiveVideoActivity;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.ads.api.loader.LoadingAdsLoader;
import com.teltenix.core.MgmiSdk;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.AdError;
import com.teltenix.ssp.IncentiveVideoListener;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.ssp.MediaListener;
import com.teltenix.ssp.PreRollVideoAd;
import com.teltenix.ssp.RewardVideoAd;
import com.teltenix.ssp.SplashAd;
import com.teltenix.ssp.SplashADListener;
import com.teltenix.stub.AdPlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the example host app under Robolectric (its host here) against the stand-in ad platform: starts the SDK as an
 * app does, uses each public entry and prints each callback the SDK makes, then the stand-in's request log.
 * Run by README's example command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private boolean closed;
    private String lastLine;

    /** A listener of the given type that prints each call the SDK makes on it. */
    @SuppressWarnings("unchecked")
    private <T> T printing(final String entry, Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String arg = args == null ? "" : args[0] instanceof AdError
                    ? ((AdError) args[0]).getErrorCode() + " " + ((AdError) args[0]).getErrorMsg() : Arrays.toString(args);
            String line = "[" + entry + "] " + method.getName() + " " + arg;
            if (!line.equals(lastLine)) { // a callback repeated with the same values (the countdown's ticks) prints once
                System.out.println(line);
            }
            lastLine = line;
            closed |= method.getName().equals("onAdClosed");
            Class<?> returns = method.getReturnType();
            return returns == boolean.class ? Boolean.FALSE : returns == int.class ? 0 : null;
        });
    }

    /** The host of an ad made by MgmiSdk.createAd: prints each event; a loaded ad view is shown in the slot. */
    private AdPlayerHost host(final String entry, final ViewGroup slot) {
        return new AdPlayerHost() {
            @Override
            public void onAdListener(AdEvent event, AdInfo info) {
                System.out.println("[" + entry + "] " + event + (info != null && info.getClickUrl() != null ? " " + info.getClickUrl() : ""));
            }

            @Override
            public void onADLoaded(List<BaseAdView> adViews) {
                System.out.println("[" + entry + "] onADLoaded " + adViews.size());
                if (!adViews.isEmpty()) {
                    adViews.get(0).show(slot);
                }
            }
        };
    }

    /** Makes the ad with MgmiSdk, as an app does: its widget type, parameters, host and container. */
    private static AdViewListener createAd(HostActivity activity, AdViewConfig config, ViewGroup container) {
        config.setContainer(container);
        return MgmiSdk.getInstance().createAd(activity, config);
    }

    /** Lets the main looper run: its clock in steps of 100 ms, with real time for the network between them. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void run() throws Exception {
        AdPlatformServer server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        settings.live_host = server.getBaseUrl();
        settings.cdn_url = server.getBaseUrl() + "/stats";
        settings.sdk_enabled = true;
        settings.new_feature = true;
        MGTVAdFactory.getInstance().init(activity, settings);

        // the launch view's splash ad and the player's pre-roll: both stop at the licence check here (5006)
        new SplashAd(activity, activity.launchView, null, null, "1001", "1001", printing("splash", SplashADListener.class), 3000);
        new PreRollVideoAd(activity, activity.playerArea, "1001", "2001", printing("pre-roll", MediaListener.class), 0, false, null)
                .loadAd(false);

        // the reward video plays to its end in the SDK's ad page
        new RewardVideoAd(activity).setAppId("1001").setPosid("3001").setOrientation(RewardVideoAd.VERTICAL)
                .setIncentiveVideoListener(printing("reward", IncentiveVideoListener.class)).create().loadAd().showAd();
        Intent page = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(IncentiveVideoActivity.class, page).setup();
        for (int i = 0; i < 60 && !closed; i++) {
            run(1);
        }

        // the page's banner (at 320 dp wide), the float over the player, the slide banner and the player's loading ad
        AdViewConfig banner = new AdViewConfigImpl().setWidgetType("ADS_BANNER").setAdParams(new AdParams())
                .setAdHost(host("banner", activity.bannerSlot));
        banner.setWidth(320);
        createAd(activity, banner, activity.bannerSlot).load(banner);
        AdViewConfig floatAd = new AdViewConfigImpl().setWidgetType("ADS_FLOAT").setAdParams(new AdParams())
                .setAdHost(host("float", activity.playerArea));
        createAd(activity, floatAd, activity.playerArea).load(floatAd);
        AdViewConfig slide = new AdViewConfigImpl().setWidgetType("ADS_TYPE_SLIDEBANNER").setAdParams(new AdParams())
                .setAdHost(host("slide banner", activity.bannerSlot));
        createAd(activity, slide, activity.bannerSlot).load(slide);
        AdViewConfig loading = new AdViewConfigImpl().setWidgetType("ADS_TYPE_LOADING").setAdParams(new AdParams().setOffset(101))
                .setAdHost(host("loading", activity.playerArea));
        LoadingAdsLoader loader = (LoadingAdsLoader) createAd(activity, loading, activity.playerArea);
        loader.prepareAd(loading); // fetches and caches the loading ads ahead of the video
        run(3);
        loader.load(loading);
        loader.renderView(activity.playerArea);
        run(3);
        System.out.println("[example] banner slot: " + activity.bannerSlot.getChildCount() + " view(s), player area: "
                + activity.playerArea.getChildCount() + " view(s)");

        System.out.println("[stand-in] request log:");
        for (AdPlatformServer.LoggedRequest request : server.getRequests()) {
            String query = request.query.toString();
            System.out.println("  " + request.method + " " + request.path + (request.query.isEmpty() ? "" : query.length() > 80
                    ? " " + request.query.keySet() : " " + query));
        }
        server.stop();
    }
}
