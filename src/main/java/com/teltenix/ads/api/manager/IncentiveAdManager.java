/*
 * Plays a sequence of incentive pre-roll ads from an AdResponse through one SingleAdPlayer, moving
 * on after play end or play error and handing control back to the host when no next ad remains.
 * startAd sets the Running state, starts the shared 100 ms ticker and, if storage allows, a local
 * URL proxy. pauseAd and resumeAd switch between Running and Paused, stopping or restarting the
 * ticker and countdown together. Elapsed and remaining seconds live in playedTime and
 * remainingTime and are pushed to the container as ads change. destroy releases the ticker,
 * countdown, player, each time entry's loader and the proxy.
 */
package com.teltenix.ads.api.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StorageUtil;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.ads.api.adview.MidVideoCountDownView;
import com.teltenix.ads.api.adview.PlayerAdView;
import com.teltenix.ads.api.adview.SingleAdPlayer;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.core.ConfigManager;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.params.AdParams;
import com.teltenix.proxy.AdProxy;
import com.teltenix.proxy.impl.AdProxyImpl;

import java.lang.ref.WeakReference;
import java.util.List;

public class IncentiveAdManager extends AdManager implements PeriodicTicker.TickListener, PlayerAdView.AdViewCallback {

    /**
     * 广告播放时长
     */

    private int playedTime = 0;
    /**
     * 广告剩余时长
     */
    private int remainingTime = 0;

    /**
     * Receives the elapsed and remaining counters, the paused flag and the ad view; if it is null,
     * startPreRoll hands control straight back to the host.
     */
    private PlayerBaseContainer adViewHolder;

    /**
     * Set to preAdManager by startPreRoll; onAdStart and onAdStop act only through it.
     */
    private SingleAdPlayer currentAdManager;
    private AdResponse adBean;
    /**
     * Created in the constructor and shared with the ad player; destroy releases it and sets it to
     * null.
     */
    private PeriodicTicker ticker;
    private SingleAdPlayer preAdManager;
    /**
     * pauseAd and resumeAd move only between Running and Paused; the state stays Idle until
     * startAd.
     */
    private PlayState playState = PlayState.Idle;

    MidVideoCountDownView adSession = null;
    /**
     * Set on any play error and never reset in this class; it suppresses the start report in
     * restartPlayback.
     */
    private boolean hasError = false;
    private WeakReference<Activity> activityRef;
    private AdProxy proxyServer;
    /**
     * Decided by startAd from the cache quota; both URL resolvers use the proxy only when this is
     * true.
     */
    private boolean proxyReady;


    private String proxyDir;

    public enum PlayState {
        Running,
        Paused,
        Idle;
    }

    @Override
    public void setAdType(int type) {
        this.adType = type;
    }

    @Override
    public boolean startAd() {
        playState = PlayState.Running;
        int processors = computeCacheQuota();

        if (processors < 100) {
            proxyReady = false;
        } else {
            proxyReady = true;
        }
        startProxy(proxyReady);
        ticker.start();
        if (adViewHolder != null && adBean != null) {
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.PAUSE_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
        return true;
    }

    @Override
    public void restartAd() {
        startPreRoll();
    }

    // 可用空间不足100MB时按一半计算缓存配额(MB)
    private int computeCacheQuota() {
        // Any free space under 100 MB gives a quota below 50, so startAd enables the proxy only
        // with at least 100 MB free. External storage is measured when present, otherwise
        // internal.
        int processors = 100;
        if (StorageUtil.hasExternalStorage()) {
            long avaliableSize = StorageUtil.getExternalAvailableSize() / (1024 * 1024);

            if (avaliableSize < 100) {
                processors = (int) (avaliableSize / 2);
            }
        } else {
            long avaliableSize = StorageUtil.getInternalAvailableSize() / (1024 * 1024);

            if (avaliableSize < 100) {
                processors = (int) (avaliableSize / 2);
            }
        }
        return processors;
    }

    @Override
    public void pauseAd() {
        SourceKitLogger.d("IncentiveVideoAdManager", "mgmi admanager pause");
        if (playState == PlayState.Running) {
            ticker.stop();
            if (adSession != null && adSession.isRunning()) {
                adSession.cancelTimer();
            }
            playState = PlayState.Paused;
        }
        if (preAdManager != null && preAdManager.isShowing()) {
            preAdManager.pause();
        }

    }

    @Override
    public void onTick() {
    }

    @Override
    public void resumeAd() {
        SourceKitLogger.d("IncentiveVideoAdManager", "mgmi admanager resume");
        if (playState == PlayState.Paused) {
            ticker.start();
            if (adSession != null && adSession.isRunning()) {
                adSession.resetTimer();
            }
            playState = PlayState.Running;
        }
        if (preAdManager != null && preAdManager.isShowing()) {
            preAdManager.resume();
        }

    }

    @Override
    public void destroy() {
        SourceKitLogger.d("IncentiveVideoAdManager", "mgmi admanager destory");
        if (ticker != null) {
            ticker.release();
            ticker = null;
        }

        if (adSession != null) {
            adSession.stop();
            adSession = null;
        }
        if (preAdManager != null) {
            preAdManager.onDestroy();
            preAdManager = null;
        }
        List<AdTimeEntry> list = adBean != null ? adBean.getTimeEntries() : null;
        if (list != null && list.size() > 0) {
            for (AdTimeEntry entry : list) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().release();
                }
            }
        }
        stopProxy();
    }


    public IncentiveAdManager(@NonNull Activity activity, AdResponse adBean, PlayerBaseContainer adViewWrapper, BaseAdController controller, AdParams adParams) {
        super(adParams, controller);
        this.activityRef = new WeakReference<Activity>(activity);
        this.adViewHolder = adViewWrapper;
        ticker = new PeriodicTicker(100L);
        this.adBean = adBean;
        // Proxy files go under the activity's cache directory in proxy/ad.
        proxyDir = StorageUtil.getCacheDir(activityRef.get()).getAbsolutePath() + "/proxy/ad";

    }


    @Override
    public void onAdStart() {
        if (currentAdManager != null) {
            currentAdManager.restartAd();
        }
    }

    @Override
    public void onAdStop() {
        if (currentAdManager != null) {
            currentAdManager.finishAd();
        }
    }

    /**
     * Starts the first ad. Without a container or response, the host is told to start its own
     * playback at once. Otherwise the counters are seeded from the response totals, and the
     * container is paused only when remaining time is positive. An ad the player rejects is
     * skipped through playNextPreAd.
     */
    public void startPreRoll() {
        if (adViewHolder == null || adBean == null) {
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            return;
        }
        if (adBean.getCurrentAdInfo() == null) {
            hasMoreAds();
            return;
        }
        AdInfo info = adBean.getCurrentAdInfo();

        // Built once with the whole ad list and the shared ticker; later calls reuse it.
        if (preAdManager == null) {
            preAdManager = new SingleAdPlayer(activityRef.get(), adViewHolder, this, ticker, "PRE_VIDEO", adBean.getAdInfoList());
            preAdManager.orientation = adType;
            preAdManager.setListener(controller.getAdListener());
        }
        // Seeded from the response totals; playNextPreAd later subtracts each finished ad's report
        // delay from both.
        playedTime = adBean.getTotalReportDelay();
        adViewHolder.setElapsedSeconds(playedTime);
        remainingTime = adBean.getTotalDuration();
        adViewHolder.setRemainingSeconds(remainingTime);
        if (remainingTime > 0) {
            adViewHolder.setPaused(true);
        } else {
            adViewHolder.setPaused(false);
        }
        currentAdManager = preAdManager;
        if (controller != null) {
            controller.showAd(info, adViewHolder.getContainer());
        }
        if (preAdManager.setAdItem(info)) {
            AdPlayerHost adListener = controller.getAdListener();
            if (adListener != null) {
                adListener.onAdListener(AdPlayerHost.AdEvent.START_PLAY_AD, (com.teltenix.ads.api.AdInfo) null);
            }
        } else {
            playNextPreAd();
        }
    }

    public boolean hasMoreAds() {
        return false;
    }

    @Override
    public void onAdEvent(AdPlayerEvent type, String extra) {
        SourceKitLogger.d("IncentiveVideoAdManager", "OnlineVideoAdManager noticeAdControl type" + type + "extra=" + extra);
        if (type.equals(AdPlayerEvent.AD_PLAY_END)) {
            // Play end advances only while the pre-roll player is showing: the impression is
            // reported, then the next ad plays or the sequence ends.
            if (preAdManager != null && preAdManager.isShowing()) {
                SourceKitLogger.d("IncentiveVideoAdManager", "callback play end pread");
                preAdManager.reportImpression();
                playNextPreAd();
            }
        } else if (type.equals(AdPlayerEvent.PAUSEPLAYER) || type.equals(AdPlayerEvent.RESUMEPLAYER)) {
            // 播放器暂停/恢复事件在此不处理
        } else if (type.equals(AdPlayerEvent.PAUSE)) {
            pauseAd();
        } else if (type.equals(AdPlayerEvent.RESUME)) {
            resumeAd();
        } else if (type.equals(AdPlayerEvent.AD_PLAY_FIRST_FRAME)) {
            if (preAdManager != null && preAdManager.isShowing()) {
                // The first-frame call uses 8 when the source timeout equals 4590, 4 with true
                // when the position equals 4590, and 4 with false otherwise.
                if (adBean.getSourceInfo() != null && adBean.getSourceInfo().getTimeout() == 4590) {
                    preAdManager.onFirstFrame(8, true);
                } else if (adBean.getSourceInfo() != null && adBean.getSourceInfo().getPosition() == 4590) {
                    preAdManager.onFirstFrame(4, true);
                } else {
                    preAdManager.onFirstFrame(4, false);
                }
            }

        } else if (type.equals(AdPlayerEvent.AD_ONPAUSE) || type.equals(AdPlayerEvent.AD_ONRESUME)) {
            if (preAdManager != null && preAdManager.isShowing()) {
                preAdManager.dispatchAction(type, extra);
            }
        } else if (type.equals(AdPlayerEvent.CONTENT_ONEND)) {
            // Content end releases the loader of every time entry.
            List<AdTimeEntry> list = adBean.getTimeEntries();
            if (list != null && list.size() > 0) {
                for (AdTimeEntry entry : list) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().release();
                    }
                }
            }
        }
        if (type.equals(AdPlayerEvent.HARLFSCREEN)) {
            List<AdTimeEntry> list = adBean.getTimeEntries();
            if (list != null && list.size() > 0) {
                for (AdTimeEntry entry : list) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onHalfScreen();
                    }
                }
            }
            if (preAdManager != null && preAdManager.isShowing()) {
                preAdManager.showHorizontal();
            }
        } else if (type.equals(AdPlayerEvent.FULLSCREEN)) {
            List<AdTimeEntry> list = adBean.getTimeEntries();
            if (list != null && list.size() > 0) {
                for (AdTimeEntry entry : list) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onFullScreen();
                    }
                }
            }
            if (preAdManager != null && preAdManager.isShowing()) {
                preAdManager.showFullscreen();
            }
        } else if (type.equals(AdPlayerEvent.AD_PLAY_ERROR)) {
            // Recorded even when no player is showing, so a later hand-back skips the start
            // report.
            hasError = true;
            if (preAdManager != null && preAdManager.isShowing()) {
                SourceKitLogger.d("IncentiveVideoAdManager", "ad play error and notiey start");
                if (adBean.getSourceInfo() != null && adBean.getSourceInfo().getTimeout() == 4590) {
                    preAdManager.reportPlayProgress(extra, 8);
                } else {
                    preAdManager.reportPlayProgress(extra, 4);
                }
                // An extra action with code 6 is reported when the response marks this as its last
                // ad, and then the sequence advances.
                if (adBean.isLastAdInfo()) {
                    preAdManager.reportAdAction(6, "");
                }
                playNextPreAd();
            }
        }

    }

    /**
     * Ends the pre-roll sequence. It reports the start only when no error occurred and the source
     * timeout and position match, tears down the player, and tells the host to start content. It
     * then calls controller.reportResponse, resumes each time-entry loader and zeroes both
     * counters.
     */
    private void restartPlayback() {
        if (!hasError && adBean != null && adBean.getSourceInfo() != null && adBean.getSourceInfo().getTimeout() == 4580 && adBean.getSourceInfo().getPosition() != 4590) {
            preAdManager.reportAdStart();
        }
        preAdManager.onPlayerPause();
        preAdManager.onDestroy();

        controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);

        controller.reportResponse();

        List<AdTimeEntry> list = adBean.getTimeEntries();
        if (list != null) {
            for (AdTimeEntry entry : list) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().resume();
                }
            }
        }
        playedTime = 0;
        remainingTime = 0;
        hasMoreAds();
    }

    @Override
    public void replay() {
        if (preAdManager != null && preAdManager.isShowing()) {
            preAdManager.reportPlayAction();
            preAdManager.onPlayerPause();
            preAdManager.onDestroy();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            List<AdTimeEntry> list = adBean.getTimeEntries();
            if (list != null && list.size() > 0) {
                for (AdTimeEntry entry : list) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().resume();
                    }
                }
            }
            playedTime = 0;
            remainingTime = 0;
            hasMoreAds();
        }
    }

    @Override
    public void closeAd() {
        if (preAdManager != null && preAdManager.isShowing()) {
            preAdManager.reportPlayAction();
            preAdManager.onPlayerPause();
            preAdManager.onDestroy();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.CLOSE_AD, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    /**
     * Takes the current and next ads from the response and subtracts the finished ad's report
     * delay from both counters; for example, counters 30 and 45 with a delay of 15 become 15 and
     * 30. A missing current or next ad ends the sequence through restartPlayback. If the player
     * rejects the next ad, the method calls itself to try the one after it.
     */
    private void playNextPreAd() {
        AdInfo oldInfo = adBean.getCurrentAdInfo();
        AdInfo nextInfo = adBean.getNextAdInfo();
        if (nextInfo == null || oldInfo == null) {
            restartPlayback();
        } else {
            playedTime -= oldInfo.getReportDelay();
            if (adViewHolder != null) {
                adViewHolder.setElapsedSeconds(playedTime);
            }
            remainingTime -= oldInfo.getReportDelay();
            if (adViewHolder != null) {
                adViewHolder.setRemainingSeconds(remainingTime);
            }
            if (controller != null) {
                controller.showAd(nextInfo, adViewHolder.getContainer());
            }
            if (preAdManager.setAdItem(nextInfo)) {
                SourceKitLogger.d("IncentiveVideoAdManager", "onPreAdNext to play");
            } else {
                SourceKitLogger.d("IncentiveVideoAdManager", "onPreAdNext to stop");
                playNextPreAd();
            }
        }
    }

    private void startProxy(boolean isOpen) {
        // Starts only when enabled and the activity is still alive, with proxyDir as its root.
        if (isOpen && activityRef.get() != null) {
            AdProxyImpl.ProxyConfig config = new AdProxyImpl.ProxyConfig();
            config.url = proxyDir;
            proxyServer = new AdProxyImpl(activityRef.get(), config);
            proxyServer.process();
        }
    }

    private void stopProxy() {
        if (proxyServer != null) {
            proxyServer.reset();
            proxyServer = null;
        }
    }

    @Override
    public String resolveUrl(String url) {
        // Media URLs are proxied only when ad caching is enabled in ConfigManager, a proxy exists
        // and the quota allowed it; click URLs below skip the ConfigManager check.
        if (ConfigManager.getInstance().isAdCacheEnabled() && proxyServer != null && proxyReady) {
            String purl = proxyServer.getProxyUrl(url, true);
            return purl;
        }
        return url;
    }

    @Override
    public String resolveClickUrl(String url) {

        if (proxyServer != null && proxyReady) {
            String purl = proxyServer.getProxyUrl(url, true);
            return purl;
        }
        return url;
    }

    @Override
    public int getProgress() {
        // Returns the proxy's status, or 0 when no proxy was started.
        if (proxyServer != null) {
            return proxyServer.getStatus();
        }
        return 0;
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        // Host pause reaches the player only while it is showing, whereas host resume below
        // resumes any existing player.
        if (preAdManager != null && preAdManager.isShowing()) {
            preAdManager.pause();
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        if (preAdManager != null) {
            preAdManager.resume();
        }

    }

    @Override
    public void onAdViewReady() {

    }

    @Override
    public void onAdViewFinish() {
        if (isPaused()) {
            resumeAd();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.ON_RESUME_BYUSER, (com.teltenix.ads.api.AdInfo) null);
        } else {
            pauseAd();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.ON_PAUSE_BYUSER, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    @Override
    public boolean isPaused() {
        return playState == PlayState.Paused;
    }

}
