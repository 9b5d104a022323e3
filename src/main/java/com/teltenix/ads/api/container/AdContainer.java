package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdContainer<R extends BaseAdRender, T extends AdInfo> {

    protected R render;
    protected WeakReference<Activity> activityRef;
    protected ViewGroup container;
    protected String screenMode = "2";
    protected AdPlayerHost adConfig;
    protected PlayerController adController;
    protected int state;
    public ViewGroup getContainer() {
        return container;
    }

    @MainThread
    public View createView(List<T> models, Context context) {
        if (container != null) {
            return container;
        }
        return render.getAdView(models, context);
    }

    public AdPlayerHost getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdPlayerHost adConfig) {
        this.adConfig = adConfig;
    }

    public void setRender(R render) {
        this.render = render;
    }

    public R getRender() {
        return render;
    }

    public AdContainer(@NonNull Activity activity,
                      ViewGroup container, AdPlayerHost config) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.adConfig = config;
        this.state = 0;
        initScreenMode();
    }

    private void initScreenMode() {
        if (adConfig != null && adConfig.isFullScreen()) {
            screenMode = "1";
        } else if (adConfig != null && !adConfig.isFullScreen()) {
            screenMode = "2";
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public void renderAd(ViewGroup viewgroup, List<T> models, BaseAdRender.AdLoadListener loadListener,
                         BaseAdView.AdViewListener viewListener) {
        if (render != null) {
            render.render(viewgroup, models, loadListener, viewListener);
        }
    }

    public void pause() {
        if (render != null) {
            render.release();
        }
    }

    public void resume() {
        if (render != null) {
            render.onDetach();
        }
    }

    protected Context getContext() {
        return activityRef.get();
    }

    public void stop() {
        if (render != null) {
            render.onDestroy();
        }
    }

    public void onShow() {
    }

    public void onHide() {
        if (render != null) {
            render.onPause();
        }
    }

    public void release() {
        if (render != null) {
            render.onResume();
        }
    }

    public boolean isFinished() {
        return false;
    }

    public void destroy() {
        if (render != null) {
            render.release();
            render.onClose();
        }
        onFinish();
    }

    protected void onFinish() {
    }

    public AdContainer setAdController(PlayerController adController) {
        this.adController = adController;
        return this;
    }

    public PlayerController getAdController() {
        return adController;
    }

    public void onScreenModeChanged(AdPlayerEvent event, String extra) {
        if (event.equals(AdPlayerEvent.FULLSCREEN)) {
            this.screenMode = "1";
        } else if (event.equals(AdPlayerEvent.HARLFSCREEN)) {
            this.screenMode = "2";
            onFinish();
        }
    }

    public String getScreenMode() {
        return screenMode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void onReset() {
    }
}
