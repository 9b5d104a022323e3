package com.teltenix.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.teltenix.R;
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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player's video ads and the ads over its content behind PreRollVideoAd's licence check: the AdViewConfig
 * and ad player that the entry builds, handed to MgmiSdk.createAd and loaded, with a content player of the
 * test's own (a clock that runs while the SDK lets the content play) against the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class PreRollVideoAdPlayTest {
    @Rule
    public final TestName test = new TestName();
    private AdPlatformServer server;
    private Activity activity;
    private FrameLayout adRoot;
    private MgtvVideoView videoView;
    private AdViewListener ads;
    private final List<String> events = new ArrayList<>();
    private final List<Long> remaining = new ArrayList<>();
    private boolean contentPlaying;
    private int contentMillis;
    private boolean shownWhilePlaying = true;

    @Before
    public void start() throws Exception {
        File adFiles = AdPlatformServer.AD_FILES;
        if (test.getMethodName().startsWith("aShake")) {
            // the stand-in's files, its corner ad asking for a shake (RollTime 1) and clicking through (fixed 1)
            adFiles = Files.createTempDirectory("shake").toFile();
            for (File file : AdPlatformServer.AD_FILES.listFiles(File::isFile)) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                text = text.replace("<RollTime>3</RollTime>", "<RollTime>1</RollTime>").replace("fixed=\"0\"", "fixed=\"1\"");
                Files.write(new File(adFiles, file.getName()).toPath(), text.getBytes(StandardCharsets.UTF_8));
            }
        }
        server = new AdPlatformServer(adFiles, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = server.getBaseUrl();
        settings.cdn_url = server.getBaseUrl() + "/stats";
        settings.sdk_enabled = true; // the front ad's button widgets show only then
        MGTVAdFactory.getInstance().init(activity, settings);
        adRoot = new FrameLayout(activity);
        activity.setContentView(adRoot);

        AdViewConfig config = new AdViewConfigImpl();
        config.setAdParams(new AdParams("1001", "2001"));
        config.setWidgetType("ADS_ONLINE_VIDEO");
        config.setNonVod(true); // as PreRollVideoAd sets it for a request not "from" vod
        config.setAdHost(new AdPlayerHost() {
            @Override
            public boolean isContentPlaying() {
                return contentPlaying;
            }

            @Override
            public int getContentCurrentPosition() {
                return contentMillis;
            }

            @Override
            public void onAdListener(AdEvent event, AdInfo info) {
                events.add(event.name());
                if (event == AdEvent.PLAYER_PROGRESS_UPDATE) {
                    remaining.add(info.getAdDurationRemain());
                    shownWhilePlaying &= videoView.getParent() == adRoot && videoView.getVisibility() == View.VISIBLE;
                }
                contentPlaying = event == AdEvent.START_POSITIVE_REQUESTED || event == AdEvent.RESUME_POSITIVE_REQUESTED
                        || (contentPlaying && event != AdEvent.PAUSE_POSITIVE_REQUESTED);
            }
        });
        config.setContainer(adRoot);
        videoView = new MgtvVideoView(activity, 1, true, true);
        config.setAdPlayer(new PreRollVideoAd.AdPlayer(videoView));
        ads = MgmiSdk.getInstance().createAd(activity, config);
        // the player's events, as PreRollVideoAd hands them on
        videoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                ads.onPlayerEvent(AdPlayerEvent.AD_PREPARED, "");
            }
        });
        videoView.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                ads.onPlayerEvent(AdPlayerEvent.AD_PLAY_FIRST_FRAME, "");
                return false;
            }
        });
        videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int what, int extra) {
                ads.onPlayerEvent(AdPlayerEvent.AD_PLAY_END, "");
            }
        });
        ads.load(config);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper's clock in steps of 100 ms until done (or the seconds are up); the content's clock runs
     * while the SDK lets it play.
     */
    private void playUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            // the mid-roll's countdown overlay counts in real time: the content does too while it shows
            Thread.sleep(contentPlaying && adRoot.getChildCount() > 0 ? 100 : 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (contentPlaying) {
                contentMillis += 100;
            }
        }
    }

    private int count(String path) {
        return indexes(path).size();
    }

    /** @return where the stand-in's log has the path, or a request naming the kind of ad ("ptype":"...") */
    private List<Integer> indexes(String pathOrPtype) {
        List<Integer> found = new ArrayList<>();
        List<AdPlatformServer.LoggedRequest> requests = server.getRequests();
        for (int i = 0; i < requests.size(); i++) {
            if (pathOrPtype.equals(requests.get(i).path) || requests.get(i).query.toString().contains(pathOrPtype)) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void frontAdsPlayOnScreenCountingDownWithTheirPixels() throws Exception {
        playUntil(() -> count("/t/front2/complete") > 0, 30);

        assertTrue(events.toString(), contentPlaying);
        assertTrue(shownWhilePlaying);
        assertEquals(9L, (long) remaining.get(0));
        assertEquals(1L, (long) remaining.get(remaining.size() - 1));
        for (int i = 1; i < remaining.size(); i++) {
            assertTrue(remaining.toString(), remaining.get(i) <= remaining.get(i - 1));
        }
        for (String ad : new String[]{"front1", "front2"}) {
            for (String pixel : new String[]{"imp", "q1", "mid", "q3", "complete"}) {
                assertEquals(ad + "/" + pixel, 1, count("/t/" + ad + "/" + pixel));
            }
        }
    }

    @Test
    public void theMidRollPausesTheContentAndTheBackRollPlaysAtItsEnd() throws Exception {
        playUntil(() -> count("/t/mid5/complete") > 0, 90);
        playUntil(() -> count("\"ptype\":\"backend\"") > 0, 30);
        assertTrue(events.toString(), events.lastIndexOf("PAUSE_POSITIVE_REQUESTED") < events.lastIndexOf("RESUME_POSITIVE_REQUESTED"));
        assertTrue(contentPlaying);
        assertEquals(1, count("/t/mid5/complete"));
        assertTrue(indexes("\"ptype\":\"backend\"").get(0) > indexes("/t/mid5/imp").get(0));

        int resumed = events.lastIndexOf("RESUME_POSITIVE_REQUESTED");
        playUntil(() -> events.lastIndexOf("AD_REQUEST_SUCCESS") > resumed, 30);
        ads.onPlayerEvent(AdPlayerEvent.CONTENT_ONEND, null);
        playUntil(() -> count("/t/back6/complete") > 0, 20);
        assertEquals(1, count("/t/back6/imp"));
        assertEquals(1, count("/t/back6/complete"));
    }

    @Test
    public void cornerAdsShowAtTheirTimesAndCloseByTheirCloseButtonWithPixels() throws Exception {
        int[] shownAt = new int[2];
        for (int i = 0; i < 2; i++) {
            playUntil(() -> adRoot.findViewById(R.id.closeAdIcon) != null, 30);
            shownAt[i] = contentMillis / 1000;
            int shown = i + 1;
            playUntil(() -> count("/t/float/imp") == shown, 5);
            if (i == 0) {
                playUntil(() -> adRoot.findViewById(R.id.closeAdIcon) == null, 10);
            }
        }
        assertArrayEquals(new int[]{6, 12}, shownAt);
        assertEquals(2, count("/t/float/imp"));
        View close = adRoot.findViewById(R.id.closeAdIcon);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        playUntil(() -> count("/t/float/close") > 0, 5);
        assertNull(adRoot.findViewById(R.id.closeAdIcon));
        assertEquals(1, count("/t/float/close"));
    }

    @Test
    public void aShakeClicksTheCornerAdThatAsksForOneOnce() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        playUntil(() -> !shadowOf(sensors).getListeners().isEmpty(), 30);
        // one shake: a few samples past the threshold in a row
        for (int i = 0; i < 5; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 9.8F}).build());
        }
        playUntil(() -> count("/t/float/click") > 1, 2);
        assertEquals(1, count("/t/float/click"));
    }

    @Test
    public void theProgressBarAdShowsInTheAdContainer() throws Exception {
        playUntil(() -> count("/t/progress/imp") > 0, 20);
        assertTrue(adRoot.getChildAt(0) instanceof ImageView);
        assertEquals(1, count("/t/progress/imp"));
    }

    @Test
    public void theFrontAdsButtonShowsAndStartsItsInteractWidget() throws Exception {
        playUntil(() -> videoView.getCurrentPosition() > 1000, 5);
        // the button's image comes from the stand-in: wait for it in real time, the ad's clock held
        for (int i = 0; i < 500 && !(lastChild() instanceof ImageView); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the companion's 160x80 as wide as asked
        assertTrue(lastChild().getLayoutParams().width > lastChild().getLayoutParams().height);
        lastChild().performClick();
        playUntil(() -> count("/t/interact/start") > 0 && count("/t/button/click") > 0, 20);
        assertTrue(lastChild() instanceof WebView);
        assertEquals(1, count("/t/button/start"));
        assertEquals(0, count("/t/front1/complete"));
    }

    private View lastChild() {
        return adRoot.getChildAt(adRoot.getChildCount() - 1);
    }
}
