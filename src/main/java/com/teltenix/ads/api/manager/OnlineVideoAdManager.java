/*
 * Runs every ad around one video. It plays the pre-roll list, then follows content playback on a
 * periodic ticker to fire timed entries: mid-roll sets with a countdown, corner badges,
 * progress-bar ads, back-video requests and focus entries. It also loads a pause ad when the
 * content is paused. The shared response model's time entries carry used, closed and render flags
 * that stop an entry from firing twice, and the showing state of the pre-roll and mid-roll
 * PlayerAdView instances decides where player events are routed. startAd sets up the optional
 * cache proxy and the ticker and starts the pre-roll. Finishing or skipping the pre-roll reaches
 * startIfReady, which registers this manager on the ticker so timed entries begin. destroy
 * releases the ticker, views, loaders and proxy.
 */
package com.teltenix.ads.api.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.StorageUtil;
import com.renvivel.mgutil.MemoryUtils;
import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.ads.api.adview.ConnerAdView;
import com.teltenix.ads.api.adview.MidVideoCountDownView;
import com.teltenix.ads.api.adview.PlayerAdView;
import com.teltenix.ads.api.adview.PrerollAdPlayer;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.container.CoverExtAdView;
import com.teltenix.ads.api.container.CoverSchemeOverlay;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.ads.api.container.SkipViewOverlay;
import com.teltenix.ads.api.controller.BaseAdController;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.BaseAdsLoader;
import com.teltenix.ads.api.loader.CornerAdsLoader;
import com.teltenix.ads.api.loader.ProgressAdsLoader;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.PauseViewRender;
import com.teltenix.blur.RequestParams;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.model.AdDisplayTimer;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoBasic;
import com.teltenix.model.AdMetadata;
import com.teltenix.model.AdResponse;
import com.teltenix.net.AdNetwork;
import com.teltenix.params.AdParams;
import com.teltenix.proxy.AdProxy;
import com.teltenix.proxy.impl.AdProxyImpl;
import com.teltenix.ssp.PreRollVideoAd;
import com.teltenix.tracking.LandingReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The three interfaces let the ticker, the corner loaders and the player views call back into this
 * manager. Through them it gets ticks, hears when a corner ad is shown or closed, answers canShow,
 * resolves media and click URLs through the cache proxy, and toggles pause on a user tap.
 */
public class OnlineVideoAdManager extends AdManager
        implements PeriodicTicker.TickListener, ConnerAdView.FloatAdListener,
        PlayerAdView.AdViewCallback {//广告管理类
    /**
     * Held weakly so the manager does not keep the activity alive. Each use calls get() again, and
     * the loaders, reporters and cache setup return early when it yields null.
     */
    private WeakReference<Activity> activityRef;
    //广告承载视图
    private PlayerAdView currentAdView, preRollView, midRollView;
    /**
     * Built again on every pause-ad response that parsePauseAd accepts. It is hidden when content
     * resumes, when a countdown starts and when mid-roll ads start.
     */
    private PrerollAdPlayer pauseAdView;
    /**
     * Pre-roll counters pushed to adPlayerControl as elapsed and remaining seconds. Each pre-roll
     * ad that ends subtracts its report delay from both, and finishPreRoll and replay reset both
     * to 0.
     */
    private int preAdTotalTime = 0, preAdRemainTime = 0;
    /**
     * The same pair for the mid-roll set now in midAdList. It is filled from a mid response, from
     * a pending group or from the back video, and finishMidAds resets both to 0.
     */
    private int midAdTotalTime = 0, midAdRemainTime = 0;
    /**
     * When this is null, startPreRoll sends the host straight to content and startIfReady returns
     * false without starting the timing cycle.
     */
    private PlayerBaseContainer adPlayerControl;//广告控制
    /**
     * Most methods read this model's time entries without a null check, so it is expected to be
     * set from construction on. startPreRoll is the only path that checks it first.
     */
    private AdResponse adVideoModel;//广告数据模型
    /**
     * Running is set by startAd and startIfReady. pauseAd moves only Running to Paused and
     * resumeAd moves only Paused back, so a repeated pause or resume does not stop or start the
     * ticker a second time.
     */
    public enum PlayState {Running, Paused, Idle}

    private PlayState playState = PlayState.Idle;//记录播放状态
    /**
     * Makes startIfReady run startAdCycle once only. Later calls just log and return true.
     */
    private boolean started = false;//是否开始请求广告
    /**
     * Incremented once per tick while content plays and reset in startAdCycle. isWithinPlayQuota
     * scales it against the model's play count.
     */
    private int contentPlayedSeconds = 0;//正片播放总时间
    /**
     * processTick evaluates entries only when the whole-second position differs from this value.
     * Entries are then checked once per second and not on every tick.
     */
    private int lastPlaySecond = 0;//正片播放时间
    /**
     * Set to null when a set finishes or when parseMidAd moves the set into a pending group, so
     * readers must allow for null. shouldShowCountDown treats null as nothing to count down to.
     */
    List<AdInfoBasic> midAdList;//正片广告
    /**
     * Created on first use in startCountDown, and its finish callback calls playMidAds. While it
     * runs, requestPauseAd refuses, shouldShowCountDown returns false and startCountDown ignores
     * new calls.
     */
    MidVideoCountDownView countDownView = null;//倒计时视图
    /**
     * Cleared at the start of playMidAds and set again at its end. requestPauseAd refuses while it
     * is false.
     */
    private boolean midAdAllowed = true;//控制暂停广告是否可以展示
    /**
     * Set on any AD_PLAY_ERROR and never cleared in this class. Once set, finishPreRoll skips its
     * reportAdStart call.
     */
    private boolean playErrorOccurred = false;
    /**
     * Exists only after startAd enabled caching while the activity was alive. When it is null,
     * resolveUrl and resolveClickUrl return the URL unchanged, getProgress returns 0 and no
     * prefetch happens.
     */
    private AdProxy adCacheProxy;
    /**
     * The proxy's storage directory, the app cache directory with "/proxy/ad" appended. It is
     * computed once in the constructor.
     */
    private String proxyCacheDir;
    /**
     * Ticker built with period 100 and shared with both player views and every corner loader.
     * pauseAd and resumeAd stop and start it, and destroy releases it and sets it to null.
     */
    private PeriodicTicker cacheTimer;
    /**
     * Decided once in startAd from getMemoryQuota. resolveUrl and resolveClickUrl also require it
     * before proxying.
     */
    private boolean cacheEnabled;
    /**
     * One loader reused for every pause-ad request, so a pause that comes while a request is in
     * flight starts nothing new.
     */
    private BaseAdsLoader pauseAdRequester;
    /**
     * Created on the first progress-bar entry and then reused for later ones.
     */
    private ProgressAdsLoader progressAdLoader;
    /**
     * True only while the current mid-roll set came from the back video played at content end.
     */
    private boolean fromFullContent;
    /**
     * The type-11 response, kept only when it has basic ad infos. CONTENT_ONEND plays it as a
     * mid-roll set when it is non-null; otherwise content is told to resume.
     */
    AdResponse backVideoAdVideo;
    /**
     * Mid sets whose first item carries a metadata list, queued by parseMidAd. getEntryByTime
     * starts one when its entry's exact second arrives and its timer reports expired.
     */
    private List<AdDisplayTimer> pendingMidGroups;

    /**
     * The group being played, or the one most recently queued. finishMidGroup marks it started.
     */
    private AdDisplayTimer currentMidGroup;
    /**
     * Position in midAdList. playNextMidAd increments it and ends the set when it equals the list
     * size.
     */
    private int midAdIndex;//正片广告索引

    /**
     * The ticker starts here, but this manager registers as its listener only when startIfReady
     * runs startAdCycle. Until then the pre-roll views use the ticker on their own.
     */
    @Override
    public boolean startAd() {
        playState = PlayState.Running;
        // Caching is on only when the quota is its full value of 100. For example, 60 MB of free
        // memory on a normal device gives a quota of 30, which turns caching off; 150 MB gives
        // 100, which turns it on.
        if (getMemoryQuota() < 100) {
            cacheEnabled = false;
        } else {
            cacheEnabled = true;
        }
        initAdCache(cacheEnabled);
        cacheTimer.start();
        startPreRoll();
        return true;
    }

    @Override
    public void onAdStart() {

    }

    /**
     * Acts only on the view in front, whether pre-roll or mid-roll, and only while it is showing.
     */
    @Override
    public void onAdStop() {
        if (currentAdView != null && currentAdView.isShowing()) {
            currentAdView.finishAd();
        }
    }

    /**
     * Goes back into the pre-roll flow at whatever ad the model currently points to. The started
     * flag is left as it is.
     */
    @Override
    public void restartAd() {
        startPreRoll();
    }

    /**
     * Reports the play action before pausing and hiding the view in front, then sends CLOSE_AD
     * with no ad info. Nothing happens when no ad view is showing.
     */
    @Override
    public void closeAd() {
        if (currentAdView != null && currentAdView.isShowing()) {
            currentAdView.reportPlayAction();
            currentAdView.onPlayerPause();
            currentAdView.hideAdView();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.CLOSE_AD, (com.teltenix.ads.api.AdInfo) null);
        }
    }

    /**
     * Returns 100 unless the memory figure, after division by 1024*1024, is below 100; then it
     * returns half of that figure. High-memory devices are judged by max memory and others by free
     * memory, so a max of 80 gives 40 and a free figure of 200 gives 100.
     */
    private int getMemoryQuota() {
        int quota = 100;
        if (MemoryUtils.isHighMemoryDevice()) {
            long maxMemory = MemoryUtils.getMaxMemory() / (1024 * 1024);
            if (maxMemory < 100) {
                quota = (int) (maxMemory / 2);
            }
        } else {
            long freeMemory = MemoryUtils.getFreeMemory() / (1024 * 1024);
            if (freeMemory < 100) {
                quota = (int) (freeMemory / 2);
            }
        }
        return quota;
    }

    /**
     * Only a Running state stops the ticker, cancels a running countdown and moves to Paused. The
     * views are paused either way. The else-if makes a showing pre-roll win over the mid-roll.
     * Corner loaders get onDestroyView, which resumeAd undoes with onStart.
     */
    @Override
    public void pauseAd() {
        SourceKitLogger.d("AdManager","mgmi admanager pause");
        if (playState == PlayState.Running) {
            cacheTimer.stop();
            if (countDownView != null && countDownView.isRunning()) {
                countDownView.cancelTimer();
            }
            playState = PlayState.Paused;
        }
        if (preRollView != null && preRollView.isShowing()) {
            preRollView.pause();
        } else if (midRollView != null && midRollView.isShowing()) {
            midRollView.pause();
        }
        if (pauseAdView != null && pauseAdView.isShowing()) {
            pauseAdView.pause();
        }
        stopEntryLoaders();
    }

    /**
     * Called every ticker period once startAdCycle has registered this manager as the listener.
     */
    @Override
    public void onTick() {
        processTick();
    }

    /**
     * Mirrors pauseAd: only Paused restarts the ticker, resets a running countdown and returns to
     * Running. The front view and the pause ad are resumed regardless of the state, and
     * restartEntryLoaders calls onStart on each corner loader.
     */
    @Override
    public void resumeAd() {
        SourceKitLogger.d("AdManager",  "mgmi admanager resume");
        if (playState == PlayState.Paused) {
            cacheTimer.start();
            //继续播放
            if (countDownView != null && countDownView.isRunning()) {
                countDownView.resetTimer();
            }
            playState = PlayState.Running;
        }
        if (preRollView != null && preRollView.isShowing()) {
            preRollView.resume();
        }else if(midRollView != null && midRollView.isShowing()){
            midRollView.resume();
        }
        if (pauseAdView != null && pauseAdView.isShowing()) {
            pauseAdView.resume();
        }
        restartEntryLoaders();
    }

    /**
     * Releases in this order: ticker, countdown, both player views, each entry's corner loader,
     * the pause requester, the pause view, then the cache proxy. The ticker, countdown and player
     * views are also set to null.
     */
    @Override
    public void destroy() {
        SourceKitLogger.d("AdManager",   "mgmi admanager destory");
        if (cacheTimer != null) {
            cacheTimer.release();
            cacheTimer = null;
        }
        if (countDownView != null) {
            countDownView.stop();
            countDownView = null;
        }
        if (preRollView != null) {
            preRollView.onDestroy();
            preRollView = null;
        }
        if (midRollView != null) {
            midRollView.onDestroy();
            midRollView = null;
        }
        // The model may be null here, so entry cleanup is skipped when there is no model.
        List<AdTimeEntry> list = adVideoModel != null ? adVideoModel.getTimeEntries() : null;
        if (list != null && list.size() > 0) {
            for (AdTimeEntry entry : list) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().release();
                }
            }
        }
        if (pauseAdRequester != null) {
            pauseAdRequester.release();
        }
        if (pauseAdView != null) {
            pauseAdView.onDestroy();
        }
        releaseAdCache();
    }


    /**
     * Only stores references, builds the ticker and computes the proxy directory from the
     * activity. No ad work starts until startAd.
     */
    public OnlineVideoAdManager(@NonNull Activity activity, AdResponse adVideoModel, PlayerBaseContainer adPlayerControl,
                                BaseAdController controller, AdParams adInfo) {
        super(adInfo, controller);
        this.activityRef = new WeakReference<>(activity);
        this.adPlayerControl = adPlayerControl;
        cacheTimer = new PeriodicTicker(100L);
        this.adVideoModel = adVideoModel;
        proxyCacheDir = StorageUtil.getCacheDir(activityRef.get()).getAbsolutePath() + "/proxy/ad";
    }

    /**
     * Both hooks simply forward to whichever ad view is in front, if any.
     */
    public void onShow() {
        if (currentAdView != null) {
            currentAdView.hideAdView2();
        }
    }

    public void onHide() {
        if (currentAdView != null) {
            currentAdView.dismissAdView();
        }
    }

    /**
     * Has three outcomes. With no container or model, the host is told to start content. With no
     * current ad, the timing cycle starts at once. Otherwise the pre-roll view, built once over
     * the model's whole ad list, gets the current ad, and if it refuses, playNextPreAd moves on.
     */
    public void startPreRoll() {
        if (adPlayerControl == null || adVideoModel == null) {//没有控制模块或者没有初始化数据，退出
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            return;
        }
        if (adVideoModel.getCurrentAdInfo() == null) {
            startIfReady();
            return;
        }
        AdInfo preInfo = adVideoModel.getCurrentAdInfo();
        if (preRollView == null) {
            preRollView = new PlayerAdView(activityRef.get(), adPlayerControl,
                    this, cacheTimer, "PRE_VIDEO", adVideoModel.getAdInfoList());
            preRollView.setListener(controller.getAdListener());
        }
        // The elapsed counter starts at the model's total report delay and the remaining counter
        // at its total duration. A positive remaining value sets the container's paused flag,
        // while 0 clears it.
        preAdTotalTime = adVideoModel.getTotalReportDelay();
        adPlayerControl.setElapsedSeconds(preAdTotalTime);
        preAdRemainTime = adVideoModel.getTotalDuration();
        adPlayerControl.setRemainingSeconds(preAdRemainTime);
        if (preAdRemainTime > 0) {
            adPlayerControl.setPaused(true);
        } else {
            adPlayerControl.setPaused(false);
        }

        // Set before showAd so that onShow, onHide, closeAd and canShow all act on the pre-roll
        // from now on.
        currentAdView = preRollView;
        if (controller != null) {
            controller.showAd(preInfo, adPlayerControl.getContainer());
        }
        //尝试播放预贴广告，失败就获取下一条广告
        if (preRollView.setAdItem(preInfo)) {
            AdPlayerHost adPlayerHost = controller.getAdListener();
            if (adPlayerHost != null) {
                adPlayerHost.onAdListener(AdPlayerHost.AdEvent.START_PLAY_AD, (com.teltenix.ads.api.AdInfo) null);
            }
        } else {
            playNextPreAd();
        }
    }

    /**
     * Returns false when there is no container, and also on the first real start. It returns true
     * only when the cycle was already started. Setting Running here lets later pauseAd calls stop
     * the ticker.
     */
    public boolean startIfReady() {
        if (adPlayerControl == null) {
            return false;
        }
        if (this.started) {
            SourceKitLogger.d("AdManager",  "admanager is run");
            return true;
        }
        this.started = true;
        this.playState = PlayState.Running;
        startAdCycle();
        return false;
    }


    /**
     * Integer division scales the counter to a tenth, rounded down. For example, 250 gives 25,
     * which is within a play count of 30, while 300 gives 30, which is not. getEntryByTime
     * requests type-0 entries early only when this is false.
     */
    private boolean isWithinPlayQuota() {
        boolean isQuota = false;
        int playedPercent = contentPlayedSeconds * 100 / 1000;
        if (adVideoModel != null && playedPercent < adVideoModel.getPlayCount()) {
            isQuota = true;
            return isQuota;
        } else {
            return isQuota;
        }
    }

    /**
     * An available progress-bar entry has no time check, so it is returned by the first scan that
     * reaches it before some earlier entry returns.
     */
    private boolean isEntryAvailable(AdTimeEntry entry) {
        if (entry != null && !entry.isUsed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether a corner entry (type 1) should be requested at this second. A fixed entry
     * with time 30 has the window 20 to 30. Outside the window its used flag is cleared so it can
     * fire again. At second 30 an existing loader renders and false is returned, and with no
     * loader it returns true if unused. From 20 to 29 it returns true only when the render flag is
     * set, clearing that flag.
     */
    private boolean shouldPlayEntry(long currentSeconds, AdTimeEntry entry) {
        // Clamped at 0, so an entry at second 5 opens its window at 0 and not at -5.
        long startShowSeconds = entry.getTime() - 10 > 0 ? (entry.getTime() - 10) : 0;//角标的最早展示秒数
        long endShowSeconds = entry.getTime();
        if (!entry.isClosed() && entry.getFixed()) {
            if (currentSeconds < startShowSeconds || currentSeconds > endShowSeconds) {
                entry.setUsed(false);
                return false;
            }
        }
        // A non-fixed entry has no window: it fires on the first second at or after its time while
        // it is neither closed nor used.
        if (!entry.getFixed()) {//非固定时间的角标
            if (currentSeconds >= entry.getTime() && !entry.isClosed() && !entry.isUsed()) {
                return true;
            }
        } else if (endShowSeconds == currentSeconds && entry.getFixed() && !entry.isClosed()) {//到达展示时间
            // At the exact second, an entry that already has a loader is only asked to render.
            // Returning false keeps processTick from requesting it again.
            CornerAdsLoader baseAdsLoader = entry.getmBaseAdsLoader();
            if (baseAdsLoader != null) {
                entry.setHasRender(true);
                baseAdsLoader.renderView(null);
                return false;
            } else {
                if (!entry.isUsed()) {
                    entry.setHasRender(false);
                    return true;
                }
            }
        } else if (currentSeconds >= startShowSeconds
                && currentSeconds < endShowSeconds
                && !entry.isClosed()
                && entry.getFixed()
                && !entry.isUsed()) {//处于展示时间之前的窗口内
            // Inside the early window the entry fires only once per set render flag, and the flag
            // is cleared so the next second does not fire again.
            if (!entry.isHasRender()) {
                return false;
            } else {
                entry.setHasRender(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Closes every entry sharing this ad id that is not already closed and whose mcls_req flag is
     * false, the given entry included, and releases their loaders. shouldPlayEntry never fires a
     * closed entry again.
     */
    @Override
    public void onAdClosed(AdTimeEntry entry) {//关闭相同id的角标广告
        List<AdTimeEntry> list = adVideoModel.getTimeEntries();
        if (list != null && list.size() > 0) {
            for (AdTimeEntry adTimeEntry : list) {
                if (adTimeEntry != null && !adTimeEntry.isMcls_req()
                        && !adTimeEntry.isClosed() && adTimeEntry.getAdid() == entry.getAdid()) {
                    adTimeEntry.setClosed(true);
                    if (adTimeEntry.getmBaseAdsLoader() != null) {
                        adTimeEntry.getmBaseAdsLoader().release();
                    }
                }
            }
        }
    }

    /**
     * True only from five seconds before the entry up to, but not including, two seconds before
     * it, and only when a mid list is loaded, no countdown is running and no pre-roll or mid-roll
     * view is showing. For an entry at 60 that means seconds 55, 56 and 57.
     */
    private boolean shouldShowCountDown(long currentSeconds, AdTimeEntry entry) {
        if (currentSeconds >= entry.getTime() - 5 && currentSeconds < entry.getTime() - 2
                && midAdList != null && midAdList.size() > 0) {
            if (countDownView == null || !countDownView.isRunning()) {//倒计时没在跑
                if (currentAdView == null || !currentAdView.isShowing()) {//前后贴没在显示
                    return true;
                } else {
                    return false;
                }
            } else {//倒计时在跑
                return false;
            }
        }
        return false;
    }

    /**
     * Scans entries in list order and returns the first one to request at this second, after
     * marking it used so later scans skip it. Some branches act on the spot instead (countdown,
     * focus playback, starting a pending group) and return null or go on scanning. Any exception
     * during the scan is caught and gives null.
     */
    private AdTimeEntry getEntryByTime(long currentSeconds) {//得到当前秒数下可处理的广告点
        List<AdTimeEntry> list = adVideoModel.getTimeEntries();//得到角标
        try {
            //寻找符合条件的角标
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 1//角标广告
                        && shouldPlayEntry(currentSeconds, list.get(i))) {
                    list.get(i).setUsed(true);
                    return list.get(i);
                }
                // Mid entries are requested exactly 15 seconds ahead, so an entry at 120 is
                // requested at second 105. This early request happens only when the scaled play
                // count has reached the model's play count.
                if (list.get(i).getType() == 0//正片广告
                        && !isWithinPlayQuota() && list.get(i).getTime() == currentSeconds + 15 && !list.get(i).isUsed()) {//未达到播放标准，提前请求
                    list.get(i).setUsed(true);
                    return list.get(i);
                } else if (list.get(i).getType() == 0//正贴广告
                        && shouldShowCountDown(currentSeconds, list.get(i))) {//展示倒计时
                    startCountDown(5);
                    continue;
                } else if (list.get(i).getType() == 3//进度条广告
                        && isEntryAvailable(list.get(i))) {
                    list.get(i).setUsed(true);
                    return list.get(i);
                } else if (list.get(i).getType() == 11) {
                    if (currentSeconds >= list.get(i).getTime() - 15 && currentSeconds < list.get(i).getTime() &&
                            !list.get(i).isUsed()) {
                        list.get(i).setUsed(true);
                        return list.get(i);
                    }
                } else if (list.get(i).getType() == 4) {
                    if (list.get(i).getTime() > 0) {
                        System.out.println("getEntryByTime AD_FOCUS");
                        if(currentSeconds > list.get(i).getTime() - 15 && currentSeconds < list.get(i).getTime()
                                && !list.get(i).isUsed()){
                            SourceKitLogger.d("focustag", "AD_HEAD_FOCUS0001");
                            System.out.println("getEntryByTime setUsed");
                            list.get(i).setUsed(true);
                            return list.get(i);
                        }else if (currentSeconds >= list.get(i).getTime()
                                && currentSeconds <= list.get(i).getTime()+1
                                &&list.get(i).canPlayEntry()){
                            SourceKitLogger.d("focustag", "AD_HEAD_FOCUS0003");
                            System.out.println("getEntryByTime onEntryPlayStart");
                            list.get(i).onEntryPlayStart();
                            startCountDown(0);
                        }
                    }

                } else if (list.get(i).getType() == 0//正贴广告
                        && list.get(i).getTime() == currentSeconds
                        && pendingMidGroups != null && pendingMidGroups.size() > 0) {//是否有其他的正贴请求挂起
                    for (AdDisplayTimer timer : pendingMidGroups) {//遍历正片
                        if (timer != null && timer.getTimeEntry().getTime() == currentSeconds && timer.isExpired()) {
                            startMidGroup(timer);//播放正片
                            return null;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays midAdList from index 0. It dismisses the corner loaders, hides the pause ad, tells the
     * host to pause content and that an ad starts, and pushes the counters. A first item without
     * metadata is played visibly at once. Otherwise an overlay is bound, a cover-scheme one for
     * cover containers or else a skip-view one, and the first valid URL is preloaded with the view
     * hidden.
     */
    private void playMidAds() {
        midAdIndex = 0;//先置零
        if (midAdList != null && midAdList.size() > 0) {
            SourceKitLogger.d("AdManager",  "Admanager start play mid ad");
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onMidRollStart();
                        entry.getmBaseAdsLoader().dismiss();
                    }
                }
            }
            if (pauseAdView != null) {
                pauseAdView.hideAdView();
            }
            if (midRollView == null) {
                midRollView = new PlayerAdView(activityRef.get(), adPlayerControl,
                        this, cacheTimer, "MID_VIDEO", null);
                midRollView.setListener(controller.getAdListener());
            }
            // Because midAdAllowed is set back to true at the end of this same call, only pause-ad
            // requests made during these steps are refused.
            midAdAllowed = false;
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.PAUSE_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_PLAY_AD, (com.teltenix.ads.api.AdInfo) null);
            if (adPlayerControl != null) {
                adPlayerControl.setElapsedSeconds(midAdTotalTime);
                adPlayerControl.setRemainingSeconds(midAdRemainTime);
            }
            currentAdView = midRollView;
            // midAdIndex was just reset, so this is always the first item of the set.
            AdInfoBasic adInfoBasic = midAdList.get(midAdIndex);
            if (adInfoBasic.getMetadataList() == null) {
                if (adPlayerControl != null) {
                    adPlayerControl.setLearnMoreHidden(false);
                }
                midRollView.bindPlayer(adPlayerControl);
                onMidPlayFailed();
            } else {
                if (useCoverSchemeOverlay()) {
                    CoverSchemeOverlay mConnerContainer = new CoverSchemeOverlay(activityRef.get(), controller, adPlayerControl.getAdController(), adPlayerControl.getAdConfig(),
                            adPlayerControl.getContainer());
                    midRollView.bindPlayer(mConnerContainer);
                } else {
                    PlayerBaseContainer skipViewOverlay = new SkipViewOverlay(activityRef.get(), controller, adPlayerControl.getAdController(), adPlayerControl.getAdConfig(),
                            adPlayerControl.getContainer());
                    skipViewOverlay.setLearnMoreHidden(true);
                    midRollView.bindPlayer(skipViewOverlay);
                }
                midRollView.setCurrentAd(adInfoBasic);

                // While the view is hidden, first-frame and error events are reported by hand, and
                // the next playNextMidAd call reveals the view and plays this same item instead of
                // moving on.
                if (midRollView.loadFirstValidUrl(adInfoBasic.getMetadataList())) {
                    //预加载透传视频
                    midRollView.setHidden(true);
                } else {
                    onMidPlayFailed();
                }
            }
            midAdAllowed = true;
        }
    }

    /**
     * Relies on currentAdView already being midRollView, which playMidAds sets before calling
     * here. A refused item moves on through playNextMidAd.
     */
    private void onMidPlayFailed() {//显示正片广告视图并播放当前广告，失败则播放下一条
        this.currentAdView.setHidden(false);
        if (midRollView.setAdItem(midAdList.get(midAdIndex))) {
            SourceKitLogger.d("AdManager",  "mid play fail");
        } else {
            //并非所有的正贴都能播放，最终结果可能是没有正贴播放
            playNextMidAd();
        }
    }

    /**
     * The countdown view is built once, and its finish callback plays the mid set. A call made
     * while it is running is ignored. Otherwise corner loaders are dismissed and the pause ad is
     * hidden. Any positive argument starts the view's countdown with 5, and zero skips straight to
     * playMidAds.
     */
    private void startCountDown(int seconds) {//打开倒计时
        if (countDownView == null) {
            countDownView = new MidVideoCountDownView(activityRef.get(), adPlayerControl.getContainer()) {
                @Override
                public void onCountDownFinished() {
                    playMidAds();//播放正片广告
                }
            };
        }
        if (!countDownView.isRunning()) {
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onMidRollStart();
                        entry.getmBaseAdsLoader().dismiss();
                    }
                }
            }
            if (pauseAdView != null) {
                pauseAdView.hideAdView();
            }
            //判断是否有CoverSchemeView支持的视频
            if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null &&
                    midAdList.get(0).getMetadataList() != null) {
                countDownView.setVisible(false);
            } else {
                countDownView.setVisible(true);
            }
            if (seconds > 0) {
                countDownView.startCountDown(5);
            } else {
                playMidAds();
            }
        }
    }

    //正片广告沿用前贴的样式: 封面样式的容器用封面跳转方案浮层
    private boolean useCoverSchemeOverlay() {
        // Decided only by the runtime type of the container.
        return adPlayerControl instanceof CoverExtAdView;
    }

    /**
     * Returns true on the first metadata in the first mid item whose title is non-empty. If a
     * proxy exists, it first prefetches the media values of the whole list plus that title. It
     * returns false when no such metadata exists, which lets parseMidAd fall back to a plain
     * prefetch.
     */
    private boolean preloadSchemeVideos() {
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null) {
            AdInfoBasic adInfoBasic = midAdList.get(0);
            if (adInfoBasic.getMetadataList() != null) {
                //判断此信息实际可以使用
                for (AdMetadata metadata : adInfoBasic.getMetadataList()) {
                    if (metadata == null || metadata.getTitle() == null
                            || TextUtils.isEmpty(metadata.getTitle())) {
                        continue;
                    }
                    List<String> v = adVideoModel.collectMediaValues(midAdList);
                    if (adCacheProxy != null && v != null) {
                        SourceKitLogger.d("mgadlog",  "preDownloadSchemeVideo");
                        v.add(metadata.getTitle());
                        adCacheProxy.prefetch(v, new AdProxy.ProxyCallback() {
                        });
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Restores the mid state from a queued group. The group's current index holds the elapsed
     * counter and its max count holds the remaining counter, as parseMidAd stored them. It then
     * plays at once with a zero countdown.
     */
    private void startMidGroup(AdDisplayTimer timer) {
        currentMidGroup = timer;
        midAdList = currentMidGroup.getItems();
        midAdTotalTime = currentMidGroup.getCurrentIndex();
        midAdIndex = 0;//先置零
        midAdRemainTime = currentMidGroup.getMaxCount();
        if (adPlayerControl != null) {
            if (midAdRemainTime > 0) {
                adPlayerControl.setPaused(true);
            } else {
                adPlayerControl.setPaused(false);
            }
        }
        startCountDown(0);
    }

    /**
     * The list is created on first use. Groups are matched later by entry time and by the timer's
     * own expiry check.
     */
    private void addMidGroup(AdDisplayTimer group) {
        if (pendingMidGroups == null) {
            pendingMidGroups = new ArrayList<>();
        }
        pendingMidGroups.add(group);
    }

    /**
     * Marks the current group started. finishMidAds calls this only for sets whose first item has
     * metadata.
     */
    private void finishMidGroup() {
        if (currentMidGroup != null) {
            currentMidGroup.markStart();
        }
    }

    /**
     * Loads a mid response: the list, both counters, the paused flag and prefetching. If the first
     * item has metadata, the set becomes an AdDisplayTimer tied to this entry and is queued, and
     * midAdList is cleared, so no countdown fires and getEntryByTime starts it at the exact
     * second. Otherwise the list stays set and the countdown window triggers playback.
     */
    private void parseMidAd(AdTimeEntry entry, AdResponse googleVideoAdModel) {
        //设置正片数据
        midAdList = googleVideoAdModel.getBasicAdInfos();
        midAdTotalTime = googleVideoAdModel.getBasicReportDelay();
        midAdRemainTime = googleVideoAdModel.getTotalBasicDuration();
        if (adPlayerControl != null) {
            if (midAdRemainTime > 0) {
                adPlayerControl.setPaused(true);
            } else {
                adPlayerControl.setPaused(false);
            }

        }
        midAdIndex = 0;//先置零
        // The scheme preload comes first. The plain prefetch of all media values runs only when it
        // found nothing, the global ad cache is enabled and a proxy exists.
        if (!preloadSchemeVideos()) {
            if (ConfigManager.getInstance().isAdCacheEnabled()) {
                List<String> v = adVideoModel.collectMediaValues(midAdList);
                if (adCacheProxy != null) {
                    adCacheProxy.prefetch(v, new AdProxy.ProxyCallback() {
                    });
                }
            }
        }
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null &&
                midAdList.get(0).getMetadataList() != null) {
            currentMidGroup = new AdDisplayTimer(midAdList)
                    .setMaxCount(midAdRemainTime)
                    .setCurrentIndex(midAdTotalTime)
                    .setTimeEntry(entry);
            addMidGroup(currentMidGroup);//加入延迟任务
            midAdList = null;
        }
        SourceKitLogger.d("AdManager", "parseMid mMIDAdTotalTime=" + midAdTotalTime);
    }

    /**
     * Each request uses a new loader, and errors are ignored. A response that arrives while a
     * mid-roll is already showing is dropped, so a playing set is never replaced. The entry is
     * passed through so parseMidAd can tie a queued group to its second.
     */
    private void requestMidAd(final AdTimeEntry adEntry) {
        AdViewConfig adViewConfig = new AdViewConfigImpl()
                .setWidgetType("ADS_VIDEO_WIDGET")
                .setAdParams(adInfo)
                .setTimeEntry(adEntry);
        BaseAdsLoader adsLoader = new BaseAdsLoader(activityRef.get());
        BaseAdsLoader.AdLoaderListener listener = new BaseAdsLoader.AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                if (adResponse != null) {
                    SourceKitLogger.d("AdManager", "mid load ready model=" + adResponse.toString());
                    if (midRollView != null && midRollView.isShowing()) {
                        SourceKitLogger.d("AdManager", "it is bad vast data so skip");
                    } else {
                        parseMidAd(adEntry, adResponse);
                    }
                }
            }

            @Override
            public void onAdError(int errCode, String msg) {

            }
        };
        adsLoader.startRequest(adViewConfig, listener, "mid");
    }

    /**
     * Keeps the response only when it has at least one basic ad info, then tells the host
     * AD_REQUEST_SUCCESS with the back-video widget type. The stored response is used at
     * CONTENT_ONEND. Errors leave any earlier response in place.
     */
    private void requestBackVideo(AdTimeEntry entry) {
        AdViewConfig adViewConfig = new AdViewConfigImpl()
                .setWidgetType("ADS_VIDEO_WIDGET")
                .setAdParams(adInfo)
                .setTimeEntry(entry);
        BaseAdsLoader adsLoader = new BaseAdsLoader(activityRef.get());
        BaseAdsLoader.AdLoaderListener listener = new BaseAdsLoader.AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                if (adResponse != null && adResponse.getBasicAdInfos() != null && adResponse.getBasicAdInfos().size() > 0) {
                    backVideoAdVideo = adResponse;
                    AdPlayerHost host = controller.getAdListener();
                    if (backVideoAdVideo != null && host != null) {
                        AdRenderInfo info = new AdRenderInfo();
                        info.setWidgetType("ADS_TYPE_BACK_VIDEO");
                        host.onAdListener(AdPlayerHost.AdEvent.AD_REQUEST_SUCCESS,
                                info);//通知业务请求视图
                    }
                }
            }

            @Override
            public void onAdError(int errCode, String msg) {

            }
        };
        adsLoader.startRequest(adViewConfig, listener, "mid");
    }


    /**
     * Uses two independent chains: the first handles playback, pause, resume, first frame and
     * content end, and the second handles screen mode, errors, prepared and float or normal mode.
     * In most branches a showing pre-roll is checked before the mid-roll.
     */
    @Override
    public void onAdEvent(AdPlayerEvent type, String extra) {
        SourceKitLogger.d("AdManager", "OnlineVideoAdManager noticeAdControl type" + type + "extra=" + extra);
        // Impressions are reported before moving on, so each ad that ends counts once before the
        // next starts.
        if (type.equals(AdPlayerEvent.AD_PLAY_END)) {
            if (preRollView != null && preRollView.isShowing()) {
                SourceKitLogger.d("AdManager", "callback play end pread");
                preRollView.reportImpression();
                playNextPreAd();
            } else if (midRollView != null && midRollView.isShowing()) {
                SourceKitLogger.d("AdManager", "callback play end mid");
                midRollView.reportImpression();
                playNextMidAd();
            }
        } else if (type.equals(AdPlayerEvent.PAUSEPLAYER)) {
            requestPauseAd(adPlayerControl.getContainer());
            pauseEntryLoaders();
            pauseAd();
        } else if (type.equals(AdPlayerEvent.RESUMEPLAYER)) {
            onContentResumed();
            resumeEntryLoaders();
            resumeAd();
        } else if (type.equals(AdPlayerEvent.PAUSE)) {
            pauseAd();
        } else if (type.equals(AdPlayerEvent.RESUME)) {
            resumeAd();
        } else if (type.equals(AdPlayerEvent.AD_PLAY_FIRST_FRAME)) {
            if (preRollView != null && preRollView.isShowing()) {
                if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                    preRollView.onFirstFrame(8, true);
                }else if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getPosition() == 4590) {
                    preRollView.onFirstFrame(4, true);
                } else {
                    preRollView.onFirstFrame(4, false);
                }
            } else if (midRollView != null && midRollView.isShowing()) {
                // In the hidden state the view does not report the start itself, so
                // reportStartEvent sends it. Only the timeout check picks 8 here.
                if (midRollView.isHidden()) {//透传状态需要手动上报
                    if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                        reportStartEvent(midRollView.getCurrentAd(), midRollView.getCurrentUrl(), 8);
                    } else {
                        reportStartEvent(midRollView.getCurrentAd(), midRollView.getCurrentUrl(), 4);
                    }
                } else {
                    if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                        midRollView.onFirstFrame(8, true);
                    }else  if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getPosition() == 4590) {
                        midRollView.onFirstFrame(4, true);
                    } else {
                        midRollView.onFirstFrame(4, false);
                    }
                }
            }
        } else if (type.equals(AdPlayerEvent.AD_ONPAUSE) || type.equals(AdPlayerEvent.AD_ONRESUME)) {
            if (preRollView != null && preRollView.isShowing()) {
                preRollView.dispatchAction(type, extra);
            } else if (midRollView != null && midRollView.isShowing()) {
                midRollView.dispatchAction(type, extra);
            }
        } else if (type.equals(AdPlayerEvent.CONTENT_ONEND)) {
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().release();
                    }
                }
            }
            fromFullContent = false;
            if (backVideoAdVideo != null) {
                midAdList = backVideoAdVideo.getBasicAdInfos();
                fromFullContent = true;
                midAdTotalTime = backVideoAdVideo.getBasicReportDelayWithResources();
                midAdRemainTime = backVideoAdVideo.getTotalBasicDuration();
                if (adPlayerControl != null) {
                    adPlayerControl.setPaused(true);
                }
                //开始选择播放正片
                playMidAds();
            } else {
                AdPlayerHost host = controller.getAdListener();
                if (host != null) {
                    AdRenderInfo info = new AdRenderInfo();
                    info.setWidgetType("ADS_TYPE_BACK_VIDEO");
                    host.onAdListener(AdPlayerHost.AdEvent.RESUME_POSITIVE_REQUESTED, info);
                }
            }
        }

        // Screen-mode changes go to every corner loader and to each showing view, so a pause ad
        // and a front view can both switch.
        if (type.equals(AdPlayerEvent.HARLFSCREEN)) {
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onHalfScreen();
                    }
                }
            }
            if (pauseAdView != null && pauseAdView.isShowing()) {
                pauseAdView.showHorizontal();
            }
            if (preRollView != null && preRollView.isShowing()) {
                preRollView.showHorizontal();
            }
            if (midRollView != null && midRollView.isShowing()) {
                midRollView.showHorizontal();
            }
        } else if (type.equals(AdPlayerEvent.FULLSCREEN)) {
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().onFullScreen();
                    }
                }
            }
            if (pauseAdView != null && pauseAdView.isShowing()) {
                pauseAdView.showFullscreen();
            }
            if (preRollView != null && preRollView.isShowing()) {
                preRollView.showFullscreen();
            }
            if (midRollView != null && midRollView.isShowing()) {
                midRollView.showFullscreen();
            }
        } else if (type.equals(AdPlayerEvent.AD_PLAY_ERROR)) {
            playErrorOccurred = true;
            if (preRollView != null && preRollView.isShowing()) {
                SourceKitLogger.d("AdManager", "ad play error and notiey start");
                if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                    preRollView.reportPlayProgress(extra, 8);
                } else {
                    preRollView.reportPlayProgress(extra, 4);
                }
                if (adVideoModel.isLastAdInfo()) {
                    preRollView.reportAdAction(6, "");
                }
                playNextPreAd();
            } else if (midRollView != null && midRollView.isShowing()) {
                SourceKitLogger.d("AdManager", "ad play error and notiey resume");
                if (isLastMidAd()) {
                    midRollView.reportAdAction(6, "");
                }
                if (midRollView.isHidden()) {//透传状态需要手动上报
                    midRollView.setHidden(false);
                    if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                        reportErrorEvent(midRollView.getCurrentAd(), midRollView.getCurrentUrl(), 8, extra);
                    }else if(adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getPosition() == 4590){
                        reportErrorEvent(midRollView.getCurrentAd(), midRollView.getCurrentUrl(), 8, extra);
                    } else {
                        reportErrorEvent(midRollView.getCurrentAd(), midRollView.getCurrentUrl(), 4, extra);
                    }
                    finishMidAds();
                } else {
                    if (adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getTimeout() == 4590) {
                        midRollView.reportPlayProgress(extra, 8);
                    }else if(adVideoModel.getSourceInfo() != null && adVideoModel.getSourceInfo().getPosition() == 4590){
                        midRollView.reportPlayProgress(extra, 8);
                    } else {
                        midRollView.reportPlayProgress(extra, 4);
                    }
                    playNextMidAd();
                }
            }
        } else if (type.equals(AdPlayerEvent.AD_PREPARED)) {
            if (preRollView != null && preRollView.isShowing()) {
                preRollView.closeAd();
            }
            if (midRollView != null && midRollView.isShowing()) {
                midRollView.closeAd();
            }
        } else if (type.equals(AdPlayerEvent.FLOAT_MODE)) {
            updateDisplayMode();
        } else if (type.equals(AdPlayerEvent.NORMAL_MODE)) {
            updateDisplayMode();
        }
    }

    /**
     * When a pause ad is showing, it follows the container's full-screen flag. Otherwise corner
     * loaders are dismissed when the global view mode equals 1, or hidden and replayed when it
     * does not. Any throwable is printed and swallowed.
     */
    private void updateDisplayMode() {
        try {
            if (pauseAdView != null && pauseAdView.isShowing()) {
                if (adPlayerControl != null && adPlayerControl.getAdConfig() != null) {
                    if (adPlayerControl.getAdConfig().isFullScreen()) {
                        pauseAdView.showFullscreen();
                    } else {
                        pauseAdView.showHorizontal();
                    }

                }
            } else {
                if (PreRollVideoAd.viewMode == 1) {
                    pauseEntryLoaders();
                } else {
                    resumeEntryLoaders();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills placeholders in each extra URL: [ERRORCODE] gets the raw code, while [ERRORMSG] and
     * [ERRORURL] are URL-encoded, and any null becomes the text "null". For example, a code of
     * "400" turns "c=[ERRORCODE]" into "c=400". Nothing is sent when there are no extra URLs or
     * the activity is gone.
     */
    public void reportErrors(AdInfo adInfo, String errorCode, String url, String errormsg) {
        if (adInfo == null || activityRef.get() == null) {
            return;
        }
        if (adInfo.getExtraUrls() != null && adInfo.getExtraUrls().size() > 0) {
            List<String> errorTracks = adInfo.getExtraUrls();
            List<String> trackList = new ArrayList();
            for (String errorTrack : errorTracks) {
                SourceKitLogger.d("mgmi", "online reportErrors url=" + errorTrack);
                errorTrack = errorTrack.replace("[ERRORCODE]", errorCode == null ? "null" : errorCode);
                errorTrack = errorTrack.replace("[ERRORMSG]", errormsg == null ? "null" : UrlUtil.encode(errormsg));
                errorTrack = errorTrack.replace("[ERRORURL]", url == null ? "null" : UrlUtil.encode(url));
                trackList.add(errorTrack);
            }
            AdNetwork.getInstance(activityRef.get()).getAdLoader().onReportUrls(trackList);
        }
    }

    private void reportStartEvent(AdInfo adInfo, String url, int group) {//用于透传状态下
        if (activityRef.get() != null) {
            if (url == null) {
                return;
            }
        } else {
            return;
        }
        int status = getProgress();
        Context context = activityRef.get().getApplicationContext();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        if (status == 0) {
            RequestParams.appendReportQuery(urlBuilder, 0, 0, url,
                    3, group, null, context);
        } else if (status == 2) {
            RequestParams.appendReportQuery(urlBuilder, 0, 0, "127.0.0.1",
                    3, group, null, context);
        } else if (status == 3) {
            RequestParams.appendReportQuery(urlBuilder, 0, 0, "local_file",
                    3, group, null, context);
        }
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&z=").append("1");
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String trackingUrl = urlBuilder.toString();
        List<String> list = new ArrayList();
        list.add(trackingUrl);
        AdNetwork.getInstance(context).getAdLoader().onReportUrls(list);
    }

    /**
     * Works like reportStartEvent, but passes 300000, -1 and the error message into the query. For
     * each known status it also calls reportErrors with code "400" and the same chosen media
     * value.
     */
    private void reportErrorEvent(AdInfo adInfo, String url, int group, String errormsg) {//用于透传状态下
        if (activityRef.get() != null) {
            if (url == null) {
                return;
            }
        } else {
            return;
        }
        int status = getProgress();
        Context context = activityRef.get().getApplicationContext();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        if (status == 0) {
            RequestParams.appendReportQuery(urlBuilder, 300000, -1, url,
                    3, group, errormsg, context);
            reportErrors(adInfo, "400", url, errormsg);
        } else if (status == 2) {
            RequestParams.appendReportQuery(urlBuilder, 300000, -1, "127.0.0.1",
                    3, group, errormsg, context);
            reportErrors(adInfo, "400", "127.0.0.1", errormsg);
        } else if (status == 3) {
            RequestParams.appendReportQuery(urlBuilder, 300000, -1, "local_file",
                    3, group, errormsg, context);
            reportErrors(adInfo, "400", "local_file", errormsg);
        }
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&z=").append("1");
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String trackingUrl = urlBuilder.toString();
        List<String> list = new ArrayList();
        list.add(trackingUrl);
        AdNetwork.getInstance(context).getAdLoader().onReportUrls(list);
    }

    /**
     * Corner loaders are told the position on every tick while content plays. Entries are
     * evaluated only when the whole second changes, and the entry type picks the action: 0 and 4
     * request a mid set, 1 a corner ad, 3 a progress-bar ad and 11 a back video. Type 2 entries
     * are loaded by requestPauseAd instead.
     */
    private void processTick() {
        // The host position is divided by 1000, so 59800 and 60300 become 59 and 60, and the
        // second value triggers one evaluation at second 60.
        int currentPosition = controller.getAdListener().getContentCurrentPosition() / 1000;
        if (controller.getAdListener().isContentPlaying()) {
            // The counter rises before the playing check returns, so only ticks during content
            // playback are counted.
            contentPlayedSeconds++;
        }
        if (!controller.getAdListener().isContentPlaying()) {
            return;
        }
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null && entrys.size() > 0) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().onVisibilityChanged(currentPosition);
                }
            }
        }
        if (currentPosition != lastPlaySecond) {
            lastPlaySecond = currentPosition;
            AdTimeEntry entry = getEntryByTime(currentPosition);
            if (entry != null) {
                if (entry.getType() == 0) {
                    requestMidAd(entry);
                } else if (entry.getType() == 1) {
                    playEntryAd(entry, currentPosition);
                } else if (entry.getType() == 3) {
                    requestProgressAd(entry);
                } else if (entry.getType() == 11) {
                    requestBackVideo(entry);
                } else if (entry.getType() == 4) {
                    System.out.println("processMidCheckTick AD_FOCUS");
                    requestMidAd(entry);
                }
            }
        }
    }


    /**
     * Refuses while a countdown runs, during playMidAds, when the model has no entries, or while a
     * pre-roll or mid-roll is showing. Otherwise it loads the first type-2 entry in list order,
     * and does nothing if there is none.
     */
    public void requestPauseAd(ViewGroup adsRootView) {
        if (countDownView != null && countDownView.isRunning()) {
            SourceKitLogger.d("AdManager",   "requestPauseAd and mVideoCountDownView run");
            return;
        }
        if (!midAdAllowed) {
            SourceKitLogger.d("AdManager",   "canShowPause forbidden");
            return;
        }
        if (adVideoModel.getTimeEntries().size() <= 0) {
            SourceKitLogger.d("AdManager",   "requestPauseAd but no entry");
            return;
        }
        if ((preRollView != null && preRollView.isShowing())
                || (midRollView != null && midRollView.isShowing())) {
            SourceKitLogger.d("AdManager",   "requestPauseAd pre and mid is showing");
            return;
        }
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        AdTimeEntry pauseEntry = null;
        for (AdTimeEntry entry : entrys) {
            if (entry.getType() == 2) {
                pauseEntry = entry;
                break;
            }
        }
        if (pauseEntry != null) {
            loadPauseAd(pauseEntry);
        }
    }

    /**
     * Only hides the pause ad. The view is kept until the next pause response replaces it.
     */
    public void onContentResumed() {
        if (pauseAdView != null) {
            pauseAdView.hideAdView();
        }
    }

    /**
     * The pause view is built only when the content is still not playing and no mid-roll is
     * showing when the response arrives, so a response that lands after playback resumed is
     * dropped. Each accepted response gets a new container with the pause renderer.
     */
    private void parsePauseAd(AdResponse googleVideoAdModel) {
        List<AdInfo> list = googleVideoAdModel.getAdInfoList();
        SourceKitLogger.d("AdManager", "parsePauseAd");
        if (list != null && list.size() > 0) {//正片播放中或正片广告展示中不展示暂停广告
            if (!controller.getAdListener().isContentPlaying() && (midRollView == null
                    || !midRollView.isShowing())) {
                AdContainer pauseAdContainer = new AdContainer(activityRef.get(), adPlayerControl.getContainer(), adPlayerControl.getAdConfig());
                pauseAdContainer.setRender(new PauseViewRender(activityRef.get()));
                pauseAdContainer.setAdConfig(adPlayerControl.getAdConfig());
                pauseAdView = new PrerollAdPlayer(activityRef.get(), pauseAdContainer, list);
                pauseAdView.setListener(adPlayerControl.getAdConfig());
                pauseAdView.updateAds(list);
            }
        }
    }

    /**
     * A new request is skipped while the shared requester is still busy, so rapid pauses give at
     * most one request in flight. Errors are ignored.
     */
    private void loadPauseAd(AdTimeEntry entry) {
        SourceKitLogger.d("AdManager", "gePausetAd");
        if (activityRef.get() == null) {
            return;
        }
        //设置暂停广告请求
        AdViewConfig adViewConfig = new AdViewConfigImpl()
                .setAdParams(adInfo)//广告参数
                .setWidgetType("ADS_VIDEO_WIDGET")//广告类型
                .setTimeEntry(entry);//广告策略
        if (pauseAdRequester == null) {
            pauseAdRequester = new BaseAdsLoader(activityRef.get());
        }
        if (pauseAdRequester.isRequesting()) {
            return;
        }
        BaseAdsLoader.AdLoaderListener listener = new BaseAdsLoader.AdLoaderListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                parsePauseAd(adResponse);
            }

            @Override
            public void onAdError(int errCode, String msg) {
            }
        };
        pauseAdRequester.startRequest(adViewConfig, listener, "pause");
    }

    /**
     * The config carries the host and the container, so the progress-bar loader can show and
     * report on its own. Nothing is stored back on the entry.
     */
    private void requestProgressAd(AdTimeEntry entry) {
        if (activityRef.get() == null) {
            return;
        }
        if (progressAdLoader == null) {
            progressAdLoader = new ProgressAdsLoader(activityRef.get());
        }
        //设置进度条广告请求
        AdViewConfigImpl adViewConfig = new AdViewConfigImpl()
                .setAdParams(adInfo)//广告参数
                .setWidgetType("ADS_VIDEO_WIDGET_PROGRESS")//广告类型
                .setTimeEntry(entry)//广告策略
                .setAdHost(controller.getAdListener());//事件监听
        adViewConfig.setContainer(adPlayerControl.getContainer());//展示在广告容器里
        progressAdLoader.load(adViewConfig);
    }

    /**
     * Each corner entry keeps its own loader, stored on the entry so that shouldPlayEntry can
     * later ask it to render. An entry whose loader is requesting or completed is skipped. This
     * manager and the ticker are passed in for the shown, closed and canShow callbacks.
     */
    private void playEntryAd(AdTimeEntry entry, int currentPosition) {//广告角标处理进度控制
        if (activityRef.get() == null) {
            return;
        }
        CornerAdsLoader baseAdsLoader = entry.getmBaseAdsLoader();
        if (baseAdsLoader == null) {
            baseAdsLoader = new CornerAdsLoader(activityRef.get());
            entry.setmBaseAdsLoader(baseAdsLoader);
        } else if (baseAdsLoader.isRequesting() || baseAdsLoader.isCompleted()) {//请求中，或者已完成
            return;
        }
        //设置角标广告请求
        baseAdsLoader.loadAd(new AdViewConfigImpl()
                        .setAdParams(adInfo)//广告参数
                        .setWidgetType("ADS_VIDEO_WIDGET")//广告类型
                        .setTimeEntry(entry),//广告策略
                entry, adPlayerControl,
                activityRef.get(), this, adInfo, cacheTimer);
    }

    /**
     * The ticker is already running from startAd. Registering the listener here is what starts
     * processTick for timed entries.
     */
    private void startAdCycle() {//开始计时
        contentPlayedSeconds = 0;
        lastPlaySecond = 0;
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        for (AdTimeEntry entry : entrys) {
            SourceKitLogger.d("AdManager", "startAdCycle get entry=" + entry.getTime() + "type=" + entry.getType());
        }
        cacheTimer.setListener(this);

    }

    /**
     * The ad-start report is sent only when no play error occurred, the source timeout equals 4580
     * and the position does not equal 4590. The pre-roll view is then paused and destroyed,
     * content starts, the response is reported, corner loaders resume, the counters reset and the
     * timing cycle starts.
     */
    private void finishPreRoll() {
        if (!playErrorOccurred) {
            if (adVideoModel != null && adVideoModel.getSourceInfo() != null &&
                    adVideoModel.getSourceInfo().getTimeout() == 4580 &&
                    adVideoModel.getSourceInfo().getPosition() != 4590) {
                preRollView.reportAdStart();
            }
        }
        preRollView.onPlayerPause();
        preRollView.onDestroy();
        controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        controller.reportResponse();
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().resume();
                }
            }
        }
        preAdTotalTime = 0;
        preAdRemainTime = 0;
        startIfReady();
    }

    /**
     * Dismisses every corner loader. PAUSEPLAYER also calls pauseAd afterwards, so loaders get
     * both dismiss and onDestroyView.
     */
    private void pauseEntryLoaders() {
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().dismiss();
                }
            }
        }
    }

    /**
     * Each loader is hidden before replay is called on it.
     */
    private void resumeEntryLoaders() {
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().hide();
                    entry.getmBaseAdsLoader().replay();
                }
            }
        }
    }

    /**
     * Called from pauseAd; restartEntryLoaders reverses it from resumeAd.
     */
    private void stopEntryLoaders() {
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().onDestroyView();
                }
            }
        }
    }

    private void restartEntryLoaders() {
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().onStart();
                }
            }
        }
    }

    /**
     * Skips whichever view is in front. The pre-roll path works like finishPreRoll but reports the
     * play action and leaves out the start report and reportResponse. The mid path hides the view,
     * resumes content, resumes loaders and clears the mid state without marking the group
     * finished.
     */
    @Override
    public void replay() {
        if (preRollView != null && preRollView.isShowing()) {
            preRollView.reportPlayAction();
            preRollView.onPlayerPause();
            preRollView.onDestroy();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.START_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().resume();
                    }
                }
            }
            preAdTotalTime = 0;
            preAdRemainTime = 0;
            startIfReady();
        } else if (midRollView != null && midRollView.isShowing()) {
            midRollView.reportPlayAction();
            midRollView.onPlayerPause();
            midRollView.hideAdView();
            controller.getAdListener().onAdListener(AdPlayerHost.AdEvent.RESUME_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
            List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
            if (entrys != null && entrys.size() > 0) {
                for (AdTimeEntry entry : entrys) {
                    if (entry != null && entry.getmBaseAdsLoader() != null) {
                        entry.getmBaseAdsLoader().resume();
                    }
                }
            }
            midAdList = null;
            midAdTotalTime = 0;
            midAdRemainTime = 0;
        }
    }

    /**
     * Subtracts the current ad's report delay from both counters before the next ad is shown. For
     * example, 30 and 30 with a delay of 15 become 15 and 15. A refused ad recurses to the one
     * after it, and with no current or next ad the pre-roll ends.
     */
    private void playNextPreAd() {
        AdInfo preInfo = adVideoModel.getCurrentAdInfo();
        AdInfo nextInfo = adVideoModel.getNextAdInfo();
        if (nextInfo != null && preInfo != null) {
            preAdTotalTime -= preInfo.getReportDelay();
            if (adPlayerControl != null) {
                adPlayerControl.setElapsedSeconds(preAdTotalTime);
            }
            preAdRemainTime -= preInfo.getReportDelay();
            if (adPlayerControl != null) {
                adPlayerControl.setRemainingSeconds(preAdRemainTime);
            }
            if (controller != null) {
                controller.showAd(nextInfo, adPlayerControl.getContainer());
            }
            if (preRollView.setAdItem(nextInfo)) {
                SourceKitLogger.d("AdManager", "onPreAdNext to play");

            } else {//播放失败则尝试下一条
                SourceKitLogger.d("AdManager", "onPreAdNext to stop");
                playNextPreAd();
            }
        } else {
            //播放结束
            finishPreRoll();
        }
    }

    /**
     * The mid view is hidden, not destroyed, so playMidAds reuses it for the next set. A group is
     * marked finished only when the first item has metadata, which matches the sets that
     * parseMidAd queued.
     */
    private void finishMidAds() {
        midRollView.onPlayerPause();
        midRollView.hideAdView();
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null &&
                midAdList.get(0).getMetadataList() != null) {
            finishMidGroup();//正片播放完成
        }
        AdPlayerHost host = controller.getAdListener();
        if (host != null) {
            host.onAdListener(AdPlayerHost.AdEvent.RESUME_POSITIVE_REQUESTED, (com.teltenix.ads.api.AdInfo) null);
        }
        List<AdTimeEntry> entrys = adVideoModel.getTimeEntries();
        if (entrys != null && entrys.size() > 0) {
            for (AdTimeEntry entry : entrys) {
                if (entry != null && entry.getmBaseAdsLoader() != null) {
                    entry.getmBaseAdsLoader().resume();
                }
            }
        }
        midAdList = null;
        midAdTotalTime = 0;
        midAdRemainTime = 0;
    }

    /**
     * A hidden view means the first item was only preloaded. It is revealed and that same item
     * plays without moving the index. Otherwise the index moves forward: for a set of three, it
     * reaches 3 after the last ad and the set ends. Before the next ad, both counters drop by the
     * current item's report delay.
     */
    private void playNextMidAd() {
        AdInfoBasic currentInfo = midAdList.get(midAdIndex);
        if (midRollView.isHidden()) {
            midRollView.setHidden(false);
            if (!midRollView.setAdItem(currentInfo)) {
                playNextMidAd();
            }
            return;
        }
        midAdIndex++;
        SourceKitLogger.d("AdManager", "currentMidAd=" + midAdIndex + "size=" + midAdList.size());
        if (midAdIndex == midAdList.size()) {
            SourceKitLogger.d("AdManager", "onMidAdNext to play");
            finishMidAds();
            return;
        }
        AdInfo nextInfo = midAdList.get(midAdIndex);
        if (nextInfo != null && currentInfo != null) {
            SourceKitLogger.d("AdManager", "onMidAdNext one");
            midAdTotalTime -= currentInfo.getReportDelay();
            midAdRemainTime -= currentInfo.getReportDelay();
            if (adPlayerControl != null) {
                adPlayerControl.setElapsedSeconds(midAdTotalTime);
                adPlayerControl.setRemainingSeconds(midAdRemainTime);
            }
            if (!midRollView.setAdItem(nextInfo)) {//播放失败则尝试下一条
                playNextMidAd();
            }
        } else {
            //播放结束
            SourceKitLogger.d("AdManager", "onMidAdNext to notice play");
            finishMidAds();
        }
    }

    /**
     * True at the last index or one past it, so for three items at index 2 or 3. It reads
     * midAdList directly, so it is valid only while a set is loaded.
     */
    public boolean isLastMidAd() {
        if (midAdIndex == midAdList.size() || midAdIndex == midAdList.size() - 1) {//midAdIndex超出数组为播放结束
            return true;
        } else {
            return false;
        }
    }

    /**
     * The proxy is given the cache directory as its url setting and started with process(). When
     * the activity is gone, no proxy is created.
     */
    private void initAdCache(boolean enable) {
        if (!enable) {
            return;
        }
        if (activityRef.get() != null) {
            AdProxyImpl.ProxyConfig adProxyConfig = new AdProxyImpl.ProxyConfig();
            adProxyConfig.url = proxyCacheDir;
            adCacheProxy = new AdProxyImpl(activityRef.get(), adProxyConfig);
            adCacheProxy.process();
        }
    }

    /**
     * Setting the proxy to null afterwards makes the URL resolvers and getProgress fall back to
     * their defaults.
     */
    private void releaseAdCache() {
        if (adCacheProxy != null) {
            adCacheProxy.reset();
            adCacheProxy = null;
        }
    }

    @Override
    public void onAdViewReady() {

    }

    /**
     * Proxied only when the global ad cache setting, the proxy and the local cacheEnabled flag all
     * allow it. In every other case the media URL comes back unchanged.
     */
    @Override
    public String resolveUrl(String url) {
        String result = url;
        if (ConfigManager.getInstance().isAdCacheEnabled()) {
            if (adCacheProxy != null && cacheEnabled) {
                result = adCacheProxy.getProxyUrl(url, true);
            }
        }
        return result;
    }

    /**
     * Unlike resolveUrl, the global ad cache setting is not consulted here; only the proxy and the
     * local flag decide.
     */
    @Override
    public String resolveClickUrl(String url) {
        String result = url;
        if (adCacheProxy != null && cacheEnabled) {
            result = adCacheProxy.getProxyUrl(url, true);
        }
        return result;
    }

    /**
     * Returns the proxy's status, or 0 without a proxy. The start and error reports read 0 as "use
     * the real URL".
     */
    @Override
    public int getProgress() {
        if (adCacheProxy != null) {
            return adCacheProxy.getStatus();
        }
        return 0;
    }

    /**
     * Only the pre-roll is paused here. A mid-roll is handled by the pause events in onAdEvent.
     */
    @Override
    public void onHostPause() {
        super.onHostPause();
        if (preRollView != null && preRollView.isShowing()) {
            preRollView.pause();
        }
    }

    /**
     * Resumes the pre-roll view whenever it exists, even when it is not showing.
     */
    @Override
    public void onHostResume() {
        super.onHostResume();
        if (preRollView != null) {
            preRollView.resume();
        }
    }

    /**
     * Toggles playback on a user action. Only Paused resumes; Running and Idle both pause. The
     * host is told which of the two happened.
     */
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

    /**
     * Refreshes the loaders of other entries with the same ad id. Entries at the same time as the
     * shown one are skipped, including the shown entry itself.
     */
    @Override
    public void onAdShown(AdTimeEntry entry) {
        if (entry == null || adVideoModel == null) return;
        List<AdTimeEntry> list = adVideoModel.getTimeEntries();
        if (list != null && list.size() > 0) {
            for (AdTimeEntry adTimeEntry : list) {
                if (adTimeEntry != null && adTimeEntry.getmBaseAdsLoader() != null) {
                    if (entry.getTime() == adTimeEntry.getTime()) {
                        continue;
                    }
                    if (entry.getAdid() == adTimeEntry.getAdid()) {
                        adTimeEntry.getmBaseAdsLoader().refreshAd();
                    }
                }
            }
        }
    }

    /**
     * Returns false while a pre-roll or mid-roll is in front, or while any entry's corner loader
     * reports it is showing. Otherwise it returns true.
     */
    @Override
    public boolean canShow() {
        if(currentAdView != null && currentAdView.isShowing()){
            return false;
        }
        List<AdTimeEntry> list = adVideoModel.getTimeEntries();
        if (list != null && list.size() > 0) {
            for (AdTimeEntry adTimeEntry : list) {
                if (adTimeEntry != null && adTimeEntry.getmBaseAdsLoader() != null) {
                    if(adTimeEntry.getmBaseAdsLoader().isShowing()){
                        return false;
                    }
                }
            }
        }
        return true;
    }


}
