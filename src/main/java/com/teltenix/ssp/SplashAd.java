/*
 * Sets up and runs a splash ad. The constructor runs three config checks, starts a background
 * resource refresh, builds an ADS_BOOT view config around the container and the optional skip and
 * bottom views, and asks MgmiSdk to create and load the ad with this object as host. The loader
 * then reports events to onAdListener, which turns them into SplashADListener calls and, on a
 * click, starts a download, shows a confirm dialog first, or opens a page through splashAdOpen.
 * getJumpUrl builds the in-app link for the videoplayer jump type from the ids the constructor
 * stored.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.download.DownloadManager;
import com.renvivel.mgutil.FileOpener;
import com.renvivel.mgutil.NumberUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.CommonDialog;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AdPlayerHost.AdEvent;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.core.MgmiSdk;
import com.teltenix.core.ResourceLoader;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.params.AdParams;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.ConversionType;

public class SplashAd extends AdPlayerHost {
    private Activity mActivity;
    private SplashADListener mSplashADListener;
    private String appID, posID;
    private boolean isopenInerBrowser=true;
    private AdViewListener mBootAdsloader;

    public SplashAd(Activity activity, ViewGroup bootAdContainer, View topView, View bottomView, @NonNull String appId, @NonNull String posId, SplashADListener splashAdListener, int timeOut) {
        // Each rejection reports onNoAd with its own code (5008 here, 5007 for the position id,
        // 5006 for the package name) and returns before any field is set, so mActivity,
        // mSplashADListener and mBootAdsloader stay null and no loader is created.
        if(!ConfigManager.getInstance().isNotBlacklisted()) {//媒体黑名单
            if(splashAdListener != null){
                splashAdListener.onNoAd(new AdError(5008, "媒体黑名单"));
            }
            return;
        }
        if(!ConfigManager.getInstance().isPidAllowed(posId)) {//广告位黑名单
            if(splashAdListener != null){
                splashAdListener.onNoAd(new AdError(5007, "广告位黑名单"));
            }
            return;
        }
        if(!ConfigManager.getInstance().checkPackageValid(activity,activity.getPackageName())){//包名校验
            if(splashAdListener != null){
                splashAdListener.onNoAd(new AdError(5006, "包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK"));
            }
            return;
        }
        this.mActivity = activity;
        this.appID = appId;
        this.posID = posId;
        // Runs on its own thread, so the constructor does not wait for the resource update.
        updateResource(this.mActivity,posId);
        AdViewConfig adViewConfig = new AdViewConfigImpl().setWidgetType("ADS_BOOT").setAdParams(new AdParams(appId, posId));
        adViewConfig.setContainer(bootAdContainer);
        adViewConfig.setTimeout(timeOut);
        adViewConfig.setAdHost(this);
        if(topView!=null){
            adViewConfig.setSkipView(topView);
            RelativeLayout.LayoutParams layoutParams = splashAdListener.setSkipViewLayoutParams();
            adViewConfig.setSkipViewLayoutParams(layoutParams);
        }
        if(bottomView!= null){
            adViewConfig.setBottomView(bottomView);
        }
        this.mSplashADListener = splashAdListener;
        // createAd may return null, in which case load is skipped and the field stays null.
        this.mBootAdsloader = MgmiSdk.getInstance().createAd(activity, adViewConfig);
        if (mBootAdsloader != null) {
            mBootAdsloader.load(adViewConfig);
        }
    }

    /**
     * posId is parsed as an int on the new thread; a non-numeric id such as "abc" throws
     * NumberFormatException, which is caught and printed, so the update is skipped without
     * affecting the ad. Only the activity's application context is used.
     */
    public void updateResource(final Activity activity, final String posId) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    ResourceLoader.getInstance().updateResources(activity.getApplicationContext(), Integer.valueOf(posId).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * Builds the in-app link for the videoplayer jump type: a scheme prefix, a path chosen by
     * jumpkind with jumpid and childId as query values, then optional from and dc parameters.
     * Kinds not listed, including a jumpkind that fails to parse and so becomes -1, add no path.
     * Example: jumpkind "12", jumpid "7", childId "9" give
     * player?clipId=7&plId=0&videoId=9&barrage=1 after the prefix.
     */
    private String getJumpUrl(CustomBootAdBean adBean) {
        String url = "imgotv://";
        int kind = NumberUtils.parseInt(adBean.jumpkind, -1);
        switch (kind) {

        case 1:
            url += "player?clipId=" + adBean.jumpid + "&plId=0"
                    + "&videoId=0" + "&barrage=1";
            break;
        case 2:
            url += "player?clipId=0&plId=" + adBean.jumpid
                    + "&videoId=0&barrage=1";
            break;
        case 5:
            url += "vault?fstlvlId=" + adBean.jumpid;
            break;
        case 7:
            if (TextUtils.isEmpty(adBean.childId)) {
                url += "channel?vclassId=" + adBean.jumpid;
            } else {
                url += "subjectpage?subjectId=" + adBean.childId;
            }
            break;
        case 11:
            url += "player?clipId=0&plId=0&videoId=" + adBean.jumpid
                    + "&barrage=1";
            break;
        case 12:
            url += "player?clipId=" + adBean.jumpid + "&plId=0&videoId="
                    + adBean.childId + "&barrage=1";
            break;
        case 13:
            url += "player?clipId=0&plId=" + adBean.jumpid + "&videoId="
                    + adBean.childId + "&barrage=1";
            break;
        case 16:
            url += "subjectpage?subjectId=" + adBean.jumpid;
            break;
        default:
            break;
        }
        // Added only when a cxid is configured, as from=lm_<cxid>_<appID>_<posID> using the ids
        // stored by the constructor.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getCxid())) {
            url += "&from=lm_" + ConfigManager.getInstance().getCxid() + "_" + appID
                    + "_" + posID;
        }
        if (!TextUtils.isEmpty(adBean.getMid())) {
            url += "&dc=m_" + adBean.getMid();
        }
        return url;
    }

    /**
     * Called by the ad loader for each event; event is compared with equals, so it must not be
     * null. Depending on the event, the bean carries error details, the click target or the
     * remaining display time.
     */
    @Override
    public void onAdListener(com.teltenix.ads.api.AdPlayerHost.AdEvent event,@Nullable CustomBootAdBean adBean) {
            if (event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.AD_REQUEST_FAIL)) {
                Log.v("mgadlog","AD_REQUEST_FAIL111");
                if (mSplashADListener != null) {
                    mSplashADListener.onNoAd(new AdError(adBean.getErrorCode(), adBean.getErrorMsg()));
                }
            } else  if (event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.JUMP_SCHEMA)) {
                if (mSplashADListener != null) {
                    // onADClicked fires before the jump is handled, for every jump type.
                    mSplashADListener.onADClicked();
                }
                if(!TextUtils.isEmpty(adBean.getJump_type()) && adBean.getJump_type().equals("otherapp")){
                    // Download links go to DownloadManager, directly or after a confirm dialog;
                    // any other URL opens like a page.
                    if(FileOpener.isDownloadUrl(adBean.getPageUrl(),null)) {
                        // With AWAY_APP_TYPE_YES the user confirms first; the loader's
                        // onHalfScreen is called once the dialog is shown, and the two buttons
                        // decide what happens next.
                        if(adBean.getAwayAppType() == AwayAppType.AWAY_APP_TYPE_YES) {
                            final CommonDialog dialog = new CommonDialog(mActivity);
                            dialog.setTitleText((CharSequence) mActivity.getResources().getString(R.string.mgmi_confirm_download))
                                    .setLeftTextResource(R.string.mgmi_common_cancel)
                                    .setRightTextResource(R.string.mgmi_common_confim)
                                    .setCancelableOn(false)
                                    .setCallback(new CommonDialog.DismissListener(dialog) {

                                        @Override
                                        public void onRightClick() {
                                            // Confirm dismisses the splash for the app before the
                                            // download starts.
                                            super.onRightClick();
                                            if (mSplashADListener != null) {
                                                mSplashADListener.onADDismissed();
                                            }
                                            DownloadManager.getInstance(mActivity).startDownload(adBean.getUuid(), adBean.getPageUrl());
                                        }

                                        @Override
                                        public void onLeftClick() {
                                            super.onLeftClick();
                                            // Cancel resumes the loader, the counterpart of the
                                            // onHalfScreen call made when the dialog opened, and
                                            // reports a user-cancelled-download conversion for
                                            // this ad's uuid.
                                            mBootAdsloader.resume();
                                             ConversionTracker.getInstance().reportConversion(DeviceInfo.getAppContext(), adBean.getUuid(), ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
                                        }
                                    });
                            dialog.showIfNotFinishing();
                            mBootAdsloader.onHalfScreen();
                        }else {
                            if (mSplashADListener != null) {
                                // Without the away-app flag the splash is dismissed and the
                                // download starts at once, with no dialog.
                                mSplashADListener.onADDismissed();
                            }
                            DownloadManager.getInstance(mActivity).startDownload(adBean.getUuid(), adBean.getPageUrl());
                        }
                    }else {
                        splashAdOpen(mActivity, adBean.getPageUrl(), adBean.getUuid(), adBean);
                    }
                }else if(!TextUtils.isEmpty(adBean.getJump_type()) && adBean.getJump_type().equals("videoplayer")) {//播放器唤起
                    // Only this jump type builds its link with getJumpUrl; webview, browser and
                    // unknown types all open the bean's page URL unchanged.
                    String commandUrl = getJumpUrl(adBean);
                    splashAdOpen(mActivity, commandUrl, adBean.getUuid(), adBean);
                } else if(!TextUtils.isEmpty(adBean.getJump_type()) && adBean.getJump_type().equals("webview")) {//打开内置webview
                    splashAdOpen(mActivity, adBean.getPageUrl(), adBean.getUuid(), adBean);
                }else if(!TextUtils.isEmpty(adBean.getJump_type()) && adBean.getJump_type().equals("browser")) {
                    splashAdOpen(mActivity, adBean.getPageUrl(),  adBean.getUuid(), adBean);
                } else {
                    splashAdOpen(mActivity, adBean.getPageUrl(),  adBean.getUuid(), adBean);
                }

            }else if (event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.AD_FINISH)) {
                // AD_FINISH and CLOSE_AD both end the splash with onADDismissed, so the app cannot
                // tell them apart from this callback.
                if (mSplashADListener != null) {
                     mSplashADListener.onADDismissed();
                }
            }else if (event.equals(AdEvent.CLOSE_AD)) {
                if (mSplashADListener != null) {
                    mSplashADListener.onADDismissed();
                }
            }else if (event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.AD_RENDER_FAIL)) {

            } else if (event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.AD_RENDER_SUCCESS)) {
                // Render success counts as both present and exposure, fired in that order; a
                // render failure sends no callback.
                if (mSplashADListener != null) {
                    mSplashADListener.onADPresent();
                    mSplashADListener.onADExposure();
                }
            } else if(event.equals(com.teltenix.ads.api.AdPlayerHost.AdEvent.AD_COUNTDOWN_NOTIFY)) {
                // A tick needs a bean for the remaining time; without one the tick is dropped.
                if (mSplashADListener != null && null != adBean) {
                    mSplashADListener.onADTick( adBean.getAdDurationRemain());
                }

            }


    }

    /**
     * With isopenInerBrowser at its default of true, the URL opens in CustomWebActivity with the
     * ad's uuid and away-app type; when it is false nothing opens and the app receives
     * onClick(adBean) to handle the jump itself. The parameter mActivity hides the field, so the
     * passed context is the one used.
     */
    public void splashAdOpen(Context mActivity, String pageurl, @Nullable String uuid, CustomBootAdBean adBean) {
        if (isopenInerBrowser) {
            CustomWebActivity.open(mActivity, pageurl, uuid,
                    adBean.getAwayAppType(), true);
        }else {
            if (mSplashADListener != null) {
                mSplashADListener.onClick(adBean);
            }
        }
    }
    /**
     * Read at each click, so a change applies only to clicks handled after it.
     */
    public void setIsopenInerBrowser(boolean isopenInerBrowser) {
        this.isopenInerBrowser = isopenInerBrowser;
    }
}
