package com.teltenix.ads.api.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.media.BinderPlayer;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.model.AdInfoExtra;

import java.util.List;

/**
 * 信息流视频广告：按 BannerRender 渲染封面，封面加载成功后在封面位置静音播放广告视频。
 * 播放器为 BinderPlayer，共用 VideoViewPool 里的一个视频控件。
 */
public class FeedVideoRender extends BannerRender {
    private static final String TAG = "FeedVideoRender";

    private final List<AdInfoExtra> ads;
    private BinderPlayer player;
    private boolean muted = true;

    public FeedVideoRender(Context context, List<AdInfoExtra> ads) {
        super(context);
        this.ads = ads;
    }

    @Override
    public void render(ViewGroup container, List<AdInfoExtra> ads, final AdLoadListener loadListener, BaseAdView.AdViewListener listener) {
        super.render(container, ads, new AdLoadListener<AdInfoExtra>() {
            @Override
            public void onLoadSuccess(String url, AdInfoExtra ad) {
                if (loadListener != null) {
                    loadListener.onLoadSuccess(url, ad);
                }
                play();
            }

            @Override
            public void onLoadError(String url, AdInfoExtra ad, int errorCode) {
                if (loadListener != null) {
                    loadListener.onLoadError(url, ad, errorCode);
                }
            }
        }, listener);
    }

    private void play() {
        if (imageView == null || ads.isEmpty() || ads.get(0).getFirstMedia() == null) {
            return;
        }
        if (player == null) {
            player = new BinderPlayer(context, ads.get(0), true);
            player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (player.getBinding()) {
            player.resume();
        } else {
            player.play(playerListener, null, null, muted);
        }
    }

    private final BinderPlayer.PlayerListener playerListener = new BinderPlayer.PlayerListener() {
        @Override
        public ViewGroup getContainer() {
            return (ViewGroup) imageView.getParent();
        }

        @Override
        public String getVideoPath() {
            return ads.get(0).getFirstMedia().getValue();
        }

        @Override
        public void onReady() {
            ViewUtils.setVisibilitySafely(imageView, View.GONE);
        }

        @Override
        public void onBuffering() {
            // 首帧已出
            ViewUtils.setVisibilitySafely(imageView, View.GONE);
            if (adListener2 != null) {
                adListener2.onAdVideoStart();
            }
        }

        @Override
        public void onRemainingChanged(long remainingSeconds) {
            if (renderCallback != null) {
                AdRenderInfo info = new AdRenderInfo().setWidgetType("ADS_BANNER");
                info.setAdDurationRemain(remainingSeconds);
                renderCallback.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE, info);
            }
        }

        @Override
        public void onComplete() {
            ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
            if (adListener2 != null) {
                adListener2.onAdFinished();
            }
        }

        @Override
        public void onMuteChanged(boolean muted) {
            FeedVideoRender.this.muted = muted;
        }

        @Override
        public void onError2() {
            SourceKitLogger.d(TAG, "feed video error, back to the cover");
            ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        }

        @Override
        public void onStop2() {
            ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        }

        @Override
        public void onDetach2() {
            ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        }

        @Override
        public void onReload() {
            ViewUtils.setVisibilitySafely(imageView, View.VISIBLE);
        }
    };

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (player != null) {
            player.detach();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.unbind();
        }
        super.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.unbind();
            player.releaseResources();
            player = null;
        }
    }
}
