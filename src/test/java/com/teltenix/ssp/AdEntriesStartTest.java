package com.teltenix.ssp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.net.bean.SdkConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app starts the SDK and asks for ads; the stand-in platform has registered no package for the
 * media, so both entries stop at the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntriesStartTest {
    private Activity activity;
    private final List<AdError> errors = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigData settings = new SdkConfigData();
        settings.ad_host = "http://127.0.0.1:8080";
        MGTVAdFactory.getInstance().init(activity, settings);
    }

    @Test
    public void splashAdAnswersNoAdForAnUnregisteredPackage() {
        new SplashAd(activity, new FrameLayout(activity), null, null, "1001", "2001", new SplashADListener() {
            @Override
            public void onNoAd(AdError adError) {
                errors.add(adError);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADDismissed() {
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onClick(CustomBootAdBean adBean) {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public RelativeLayout.LayoutParams setSkipViewLayoutParams() {
                return null;
            }
        }, 3000);
        assertEquals(1, errors.size());
        assertEquals(5006, errors.get(0).getErrorCode());
    }

    @Test
    public void preRollAnswersNoAdForAnUnregisteredPackage() {
        PreRollVideoAd ad = new PreRollVideoAd(activity, new FrameLayout(activity), "1001", "2002", new RecordingMediaListener(), 0, false, null);
        ad.loadAd(false);
        assertEquals(1, errors.size());
        assertEquals(5006, errors.get(0).getErrorCode());
        ad.onScreenOrientationChange(1); // the host turns the screen: nothing to hand on, and no crash
    }

    private class RecordingMediaListener implements MediaListener {
        @Override
        public void onNoAd(AdError adError) {
            errors.add(adError);
        }

        @Override
        public boolean isContentPlaying() {
            return false;
        }

        @Override
        public int getCurrentTime() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public int getVideoWith() {
            return 0;
        }

        @Override
        public boolean isFullScreen() {
            return false;
        }

        @Override
        public void onAdComplete() {
        }

        @Override
        public void onAdPrepared() {
        }

        @Override
        public void onClickFullScreenButton() {
        }

        @Override
        public void onClickBackButton() {
        }

        @Override
        public void onAdRequestSuccess() {
        }

        @Override
        public void onUpdateAdTime(int time) {
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClick(String url) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onUpdateStatus(boolean isPlaying, boolean isPrepared, boolean isCompletion) {
        }
    }
}
