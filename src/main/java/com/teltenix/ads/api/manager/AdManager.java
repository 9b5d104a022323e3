package com.teltenix.ads.api.manager;

import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.params.AdParams;

/**
 * 广告管理器基类: the steps a BaseAdController drives on the online-video and the incentive ad managers
 */
public abstract class AdManager {

    protected AdParams adInfo;
    protected BaseAdController controller;
    /**
     * 直播广告
     */
    protected boolean live;
    /**
     * 激励视频的屏幕方向
     */
    protected int adType = -1;
    /**
     * 宿主 (Activity) 是否处于暂停
     */
    protected boolean hostPaused;

    public AdManager(AdParams adInfo, BaseAdController controller) {
        this.adInfo = adInfo;
        this.controller = controller;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setAdType(int type) {
        this.adType = type;
    }

    public void onHostPause() {
        hostPaused = true;
    }

    public void onHostResume() {
        hostPaused = false;
    }

    /**
     * 开始广告 (前贴)
     */
    public abstract boolean startAd();

    /**
     * 重新开始前贴
     */
    public abstract void restartAd();

    public abstract void pauseAd();

    public abstract void resumeAd();

    /**
     * 跳过当前广告
     */
    public abstract void replay();

    /**
     * 关闭当前广告
     */
    public abstract void closeAd();

    public abstract void onAdStart();

    public abstract void onAdStop();

    public abstract void onAdEvent(AdPlayerEvent type, String extra);

    public abstract boolean isPaused();

    public abstract void destroy();
}
