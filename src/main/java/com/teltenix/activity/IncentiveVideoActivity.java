package com.teltenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.brower.CustomWebActivity;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.core.MgmiSdk;
import com.teltenix.params.AdParams;
import com.teltenix.ssp.AdError;
import com.teltenix.ssp.IncentiveVideoListener;
import com.teltenix.ssp.PreRollVideoAd;

import java.lang.ref.WeakReference;

/**
 * 激励视频广告页：全屏请求并播放激励视频，把播放事件转给IncentiveVideoListener。
 */
public class IncentiveVideoActivity extends Activity {
    private static WeakReference<Activity> launcher;
    private static String appId;
    private static String posId;
    private static IncentiveVideoListener listener;
    private static int timeout;
    private static boolean closeBtnVisible;
    private static int orientation;
    private static AdViewConfig config;

    private MgtvVideoView videoView;
    private AdViewListener adsLoader;

    public static void init(Activity activity, String appId, String posId, IncentiveVideoListener listener, int timeout,
                            boolean nativeUi, boolean closeBtnVisible, boolean resizeVideo, int orientation) {
        IncentiveVideoActivity.launcher = new WeakReference<>(activity);
        IncentiveVideoActivity.appId = appId;
        IncentiveVideoActivity.posId = posId;
        IncentiveVideoActivity.listener = listener;
        IncentiveVideoActivity.timeout = timeout;
        IncentiveVideoActivity.closeBtnVisible = closeBtnVisible;
        IncentiveVideoActivity.orientation = orientation;
    }

    /**
     * 准备激励视频的请求
     */
    public static void load() {
        config = new AdViewConfigImpl().setWidgetType("ADS_TYPE_INCENTIVE_VIDEO")
                .setAdParams(new AdParams(appId, posId))
                .setAdType(orientation)
                .setTimeout(timeout)
                .setCanSkip(closeBtnVisible);
    }

    /**
     * 打开广告页，请求并播放广告
     */
    public static void show() {
        Activity activity = launcher == null ? null : launcher.get();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, IncentiveVideoActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout root = new FrameLayout(this);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config == null) {
            load();
        }
        videoView = new MgtvVideoView(this, 1, true, true);
        listenPlayer();
        config.setContainer(root);
        config.setAdPlayer(new PreRollVideoAd.AdPlayer(videoView));
        config.setAdHost(new AdPlayerHost() {
            @Override
            public void onAdListener(AdEvent event, @Nullable AdInfo info) {
                onAdEvent(event, info);
            }
        });
        adsLoader = MgmiSdk.getInstance().createAd(this, config);
        if (adsLoader != null) {
            adsLoader.load(config);
        }
    }

    private void listenPlayer() {
        videoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                onPlayerEvent(AdPlayerEvent.AD_PREPARED, "");
            }
        });
        videoView.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                if (what == 900) {
                    if (listener != null) {
                        listener.onAdStart();
                    }
                    onPlayerEvent(AdPlayerEvent.AD_PLAY_FIRST_FRAME, "");
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int what, int extra) {
                onPlayerEvent(AdPlayerEvent.AD_PLAY_END, "");
            }
        });
        videoView.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                if (listener != null) {
                    listener.onAdError(new AdError(what, "errmsg what=" + what + "extra=" + extra));
                }
                onPlayerEvent(AdPlayerEvent.AD_PLAY_ERROR, "errmsg what=" + what + "extra=" + extra);
                return false;
            }
        });
    }

    private void onPlayerEvent(AdPlayerEvent event, String extra) {
        if (adsLoader != null) {
            adsLoader.onPlayerEvent(event, extra);
        }
    }

    private void onAdEvent(AdPlayerHost.AdEvent event, @Nullable AdInfo info) {
        if (listener == null) {
            return;
        }
        if (AdPlayerHost.AdEvent.AD_REQUEST_FAIL.equals(event)) {
            listener.onNoAd(new AdError(info.getErrorCode(), info.getErrorMsg()));
            finish();
        } else if (AdPlayerHost.AdEvent.PAUSE_POSITIVE_REQUESTED.equals(event)) {
            listener.onAdPrepared();
            adsLoader.stop();
        } else if (AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE.equals(event)) {
            if (info != null) {
                listener.onUpdateAdTime((int) info.getAdDurationRemain());
            }
        } else if (AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED.equals(event)) {
            listener.onAdComplete();
            listener.onAdClosed();
            finish();
        } else if (AdPlayerHost.AdEvent.CLOSE_AD.equals(event)) {
            listener.onAdClosed();
            finish();
        } else if (AdPlayerHost.AdEvent.JUMP_SCHEMA.equals(event)) {
            listener.onAdClick();
            if (info != null) {
                CustomWebActivity.open(this, info.getClickUrl(), info.getUuid(), info.getAwayAppType(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsLoader != null) {
            adsLoader.destroy();
        }
        videoView.release();
    }
}
