package com.teltenix.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.brower.CustomWebActivity;
import com.teltenix.R;
import com.teltenix.activity.IncentiveVideoActivity;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.core.MgmiSdk;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.params.AdParams;
import com.teltenix.stub.AdPlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SDK's screens on a phone of 360 by 740 dp, walked by touch from the entries: the front ad over a 16:9 player,
 * then full screen by its button, its voice button muting; the boot ad; the reward video's page and, from its
 * "learn more", the landing page.
 * On each, every control shown has a size, lies on the screen and takes a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensWalkTest {
    private final AdPlatformServer server;

    public ScreensWalkTest() throws Exception {
        server = new AdPlatformServer(AdPlatformServer.AD_FILES, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper's clock in steps of 100 ms until done, with real time for the stand-in between them. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0;
    }

    /** A touch at the view's centre, dispatched from the window as the screen does: down, then up (a tap) or not. */
    private static boolean touch(View view, boolean tap) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        boolean reached = pressed(view);
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, tap ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the click, which the view posts
        return reached;
    }

    /** @return whether the view, or a view in it, took the touch that is down */
    private static boolean pressed(View view) {
        boolean pressed = view.isPressed();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pressed |= pressed(((ViewGroup) view).getChildAt(i));
        }
        return pressed;
    }

    /**
     * Collects each control shown (a view that takes clicks, a text or an image) that is 0 px, off the screen,
     * or, if it takes clicks, doesn't get a touch at its centre. Web and video surfaces are the host's renderers.
     */
    private static void faults(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE || view instanceof WebView || view instanceof SurfaceView) {
            return;
        }
        View screen = view.getRootView();
        String name = view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "");
        boolean control = view.isClickable() || (view instanceof TextView && ((TextView) view).length() > 0)
                || (view instanceof ImageView && ((ImageView) view).getDrawable() != null);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (control && (view.getWidth() == 0 || view.getHeight() == 0)) {
            found.add(name + " is 0 px");
        } else if (control && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > screen.getWidth() || at[1] + view.getHeight() > screen.getHeight())) {
            found.add(name + " is off the screen");
        } else if (view.isClickable() && view.getWidth() * 2 < screen.getWidth()) { // not a whole-ad tap area or a backdrop
            if (!touch(view, false)) {
                found.add(name + " gets no touch");
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            faults(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static void assertUsable(String screen, View window) {
        List<String> found = new ArrayList<>();
        faults(window, found);
        assertTrue(screen + ": " + found, found.isEmpty());
    }

    @Test
    public void eachScreenShowsItsControlsOnThePhoneAndTakesTheirTouches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        settings.cdn_url = server.getBaseUrl() + "/stats";
        MGTVAdFactory.getInstance().init(activity, settings);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout player = new FrameLayout(activity);
        FrameLayout launch = new FrameLayout(activity);
        page.addView(player, new LinearLayout.LayoutParams(-1, activity.getResources().getDisplayMetrics().widthPixels * 9 / 16));
        page.addView(launch, new LinearLayout.LayoutParams(-1, 0, 1));
        activity.setContentView(page);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0); // the phone's sound on

        // the front ad, with the AdViewConfig and ad player PreRollVideoAd builds, in the page's player; its
        // full-screen button turns the phone: the player then fills the screen
        final boolean[] fullScreen = new boolean[1];
        AdViewConfig config = new AdViewConfigImpl().setWidgetType("ADS_ONLINE_VIDEO").setAdParams(new AdParams("1001", "2001"));
        config.setNonVod(true);
        config.setAdHost(new AdPlayerHost() {
            @Override
            public boolean isFullScreen() {
                return fullScreen[0];
            }

            @Override
            public void onAdListener(AdEvent event, AdInfo info) {
                fullScreen[0] |= event == AdEvent.FULLSCREEN_REQUESTED;
            }
        });
        config.setContainer(player);
        MgtvVideoView video = new MgtvVideoView(activity, 1, true, true);
        config.setAdPlayer(new PreRollVideoAd.AdPlayer(video));
        final AdViewListener ads = MgmiSdk.getInstance().createAd(activity, config);
        video.setOnPreparedListener(() -> ads.onPlayerEvent(AdPlayerEvent.AD_PREPARED, ""));
        ads.load(config);
        runUntil(() -> shown(player.findViewById(R.id.countTime)));
        assertUsable("front ad", page);
        touch(player.findViewById(R.id.ivAdLarge), true);
        assertTrue(fullScreen[0]);
        player.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ads.onPlayerEvent(AdPlayerEvent.FULLSCREEN, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertUsable("front ad in full screen", page);
        touch(player.findViewById(R.id.ivAdVoice), true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.removeView(player);

        // the boot ad in the launch area
        AdViewConfig boot = new AdViewConfigImpl().setWidgetType("ADS_BOOT").setAdParams(new AdParams("1001", "2001"));
        boot.setContainer(launch);
        boot.setAdHost(new AdPlayerHost() {
        });
        MgmiSdk.getInstance().createAd(activity, boot).load(boot);
        runUntil(() -> shown(launch.findViewById(R.id.circleProgressView)));
        assertUsable("boot ad", page);

        // the reward video's page, and the landing page its "learn more" opens
        new RewardVideoAd(activity).setAppId("1001").setPosid("3001").setOrientation(RewardVideoAd.VERTICAL).create().loadAd().showAd();
        IncentiveVideoActivity reward = Robolectric.buildActivity(IncentiveVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View rewardWindow = reward.getWindow().getDecorView();
        runUntil(() -> shown(rewardWindow.findViewById(R.id.countTime)));
        assertUsable("reward video", rewardWindow);
        touch(rewardWindow.findViewById(R.id.buttonDetail), true);
        Intent landing = shadowOf(reward).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), landing.getComponent().getClassName());
        assertUsable("landing page", Robolectric.buildActivity(CustomWebActivity.class, landing).setup().get().getWindow().getDecorView());
    }
}
