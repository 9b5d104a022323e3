/*
 * Models an ad's click behaviour: a click-through URL, a click-tracking URL, per-event tracker
 * lists and a call-to-action button derived from the click URL. actionType starts as "0", meaning
 * unresolved. getButtonText, isDownloadable and isInstalled call resolveActionType while it is
 * "0". That call splits the click URL into mini program, install package, quick app, app package
 * or web parts, checks which targets can be opened, and sets actionType, buttonText and
 * buttonState. Once actionType changes from "0", later calls reuse the stored result.
 */
package com.teltenix.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvivel.download.DownloadManager;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoClicks {
    /**
     * 点击链接
     */
    private String clickThrough;
    /**
     * 点击上报地址
     */
    private String clickTracking;

    public String installPackage;

    public String miniProgramUrl;

    public String appPackage;

    public String quickAppUrl;

    public String webUrl;

    private boolean appMissing;

    private boolean isTemplate;

    private String style;
    /**
     * 按钮文字
     */
    private CharSequence buttonText;

    /**
     * parseClickUrl sets this to "4" for a mini program, "1" for an app, "2" for an install
     * package or web page, and "3" when no target is usable.
     */
    public String actionType = "0";
    /**
     * Holds one of the state constants below; unsetState (-1) means there is no button.
     */
    private int buttonState;
    private int unsetState = -1;
    private int stateLearnMore = 0;
    private int stateEnter = 1;
    private int stateDownload = 2;
    private int stateBuy = 3;
    /**
     * 安装包是否已下载
     */
    private boolean installed;

    /**
     * 点击区域
     */
    private int clickArea;

    /**
     * Trackers are keyed by event name; a null or empty name is stored under "[DEFAULT]".
     */
    private final Map<String, List<String>> trackers = new HashMap<>();

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public int getClickArea() {
        return clickArea;
    }

    public void setClickArea(int clickArea) {
        this.clickArea = clickArea;
    }

    public List<String> getDefaultTrackers() {
        // A null name maps to "[DEFAULT]", so this returns the list that addTracker(null, url) or
        // addTracker("", url) fills. The list is created if absent, so the result is never null.
        return getTrackers((String) null);
    }

    public List<String> getTrackers(String eventName) {
        return getOrCreateTrackers(trackers, eventName);
    }

    /**
     * Empty URLs, and URLs already present for the event, are ignored, so each list holds distinct
     * non-empty URLs.
     */
    public void addTracker(String eventName, String url) {
        if (!TextUtils.isEmpty(url)) {
            List<String> eventTrackers = getOrCreateTrackers(trackers, eventName);
            if (eventTrackers == null || eventTrackers.contains(url)) {
                return;
            }
            eventTrackers.add(url);
        }
    }

    /**
     * When learnMore is set, the learn-more text is returned without resolving. Otherwise the
     * action is resolved at most once, while actionType is still "0".
     */
    public CharSequence getButtonText(Context context) {
        if (learnMore) {
            return context.getResources().getText(R.string.mgmi_player_learn_More);
        } else if (actionType.equals("0")) {
            resolveActionType(context);
            return buttonText;
        }

        return buttonText;
    }


    /**
     * With an empty clickThrough, buttonText is cleared and buttonState set to unsetState, but
     * actionType stays at its current value, so while it is "0" each caller runs this again.
     */
    public String resolveActionType(Context context) {
        String clickUrlStr = clickThrough;
        if (!TextUtils.isEmpty(clickUrlStr)) {
            if (actionType.equals("0")) {
                parseClickUrl(context, clickUrlStr);
            }

        } else {
            buttonState = unsetState;
            buttonText = null;
        }

        return actionType;
    }


    /**
     * Fields set by an earlier parse are not cleared first, so a kind of URL absent from this
     * click URL keeps any older value.
     */
    private void parseClickUrl(Context context, String clickUrlStr) {
        String urlStr = clickUrlStr;

        String[] splitUrls = UrlUtil.splitClickUrls(urlStr);
        if (splitUrls != null && splitUrls.length > 0) {
            // A later part of the same kind overwrites an earlier one; with two web URLs, webUrl
            // ends up as the second. A quick app URL is kept only when quick apps are supported.
            for (int i = 0; i < splitUrls.length; i++) {
                String url = splitUrls[i];
                if (UrlUtil.isMiniProgramUrl(url)) {
                    miniProgramUrl = url;
                } else if (UrlUtil.isInstallPackageUrl(url)) {
                    installPackage = url;
                } else if (UrlUtil.isQuickAppUrl(url)){
                    if (UrlUtil.isQuickAppSupported()) {
                        quickAppUrl = url;
                    }
                } else if (UrlUtil.isAppPackageUrl(url)) {
                    appPackage = url;
                } else {
                    webUrl = url;
                }
            }
            // A mini program takes priority further down, so openability is checked only without
            // one. An app URL that cannot be resolved falls back to the quick app URL. If neither
            // resolves, both are cleared; when there is no quick app, appMissing is set instead.
            if (miniProgramUrl == null) {
                if (appPackage != null) {
                    Intent viewIntent = ActivityUtils.resolveViewIntent(context, appPackage);
                    if (viewIntent == null) {
                        if(!TextUtils.isEmpty(quickAppUrl)) {
                            viewIntent = ActivityUtils.resolveViewIntent(context, quickAppUrl);
                            if (null != viewIntent) {
                                appPackage = quickAppUrl;
                            } else {
                                appPackage = null;
                                quickAppUrl = null;
                            }
                        } else {
                            appPackage = null;
                            appMissing = true;
                        }
                    }
                } else if (quickAppUrl != null) {
                    // With no app URL, a quick app URL that resolves is moved into appPackage, so
                    // it takes the app branch below.
                    Intent viewIntent = ActivityUtils.resolveViewIntent(context, quickAppUrl);
                    if (null != viewIntent) {
                        appPackage = quickAppUrl;
                    }
                }
            }
        }
        // 小程序
        if (!TextUtils.isEmpty(miniProgramUrl)) {
            // Priority runs mini program, then app, then install package, then web URL, otherwise
            // "3". A click URL holding both an install package and a web URL therefore takes the
            // install branch. isTemplate swaps each label here for a template text.
            actionType = "4";
            if (isTemplate) {
                buttonText = context.getResources().getText(R.string.mgmi_template_detail);
            } else {
                buttonText = context.getResources().getText(R.string.mgmi_enter_mimiprogram);
            }

            buttonState = stateEnter;
        // 应用
        } else if (!TextUtils.isEmpty(appPackage) ) {
            actionType = "1";
            if (isTemplate) {
                buttonText = context.getResources().getText(R.string.mgmi_template_detail);
            } else {
                buttonText = context.getResources().getText(R.string.mgmi_enter_app);
            }
            buttonState = stateEnter;
        // 安装包
        } else if (!TextUtils.isEmpty(installPackage)) {
            actionType = "2";
            // The download check decides installed and the button: a downloaded package offers
            // install with stateEnter, otherwise download with stateDownload.
            boolean downloaded = DownloadManager.getInstance(context).isDownloaded(installPackage);
            if (downloaded) {
                installed = true;
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_feed_install_app);
                }
                buttonState = stateEnter;

            } else {
                installed = false;
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_download);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_down_load_app);
                }
                buttonState = stateDownload;
            }
            // h5
        } else if (!TextUtils.isEmpty(webUrl)) {
            // Web URLs share actionType "2" with install packages, and style picks the label: "5"
            // buy, "1" download, "9" call, "0", "6" and any other value learn more.
            actionType = "2";
            //购物带货
            if ("5".equals(style)) {
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_buy_app);
                }
                buttonState = stateBuy;
            } else if ("0".equals(style)) {
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_player_learn_More);
                }

                buttonState = stateLearnMore;
            } else if ("1".equals(style)) { //立即下载
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_down_load_app);
                }

                buttonState = stateDownload;
            } else if ("6".equals(style)){
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_player_learn_More);
                }

                buttonState = stateLearnMore;
            } else if ("9".equals(style)) {
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_call_phone);
                }

                // The call label still uses stateLearnMore; no separate state exists for it.
                buttonState = stateLearnMore;
            }else {
                buttonState = stateLearnMore;
                if (isTemplate) {
                    buttonText = context.getResources().getText(R.string.mgmi_template_detail);
                } else {
                    buttonText = context.getResources().getText(R.string.mgmi_player_learn_More);
                }

            }
        } else {
            // None of the URL fields holds a usable target, so no button is shown.
            actionType = "3";
            buttonText = null;
            buttonState = unsetState;
        }
    }

    @Override
    public String toString() {
        return "VideoClicks [clickThrough=" + clickThrough + "]";
    }

    /**
     * Null or empty names are folded into "[DEFAULT]". A missing list is created and stored, so a
     * plain read also adds an empty entry.
     */
    private List<String> getOrCreateTrackers(Map<String, List<String>> trackers, String eventName) {
        if (trackers == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(eventName)) {
                eventName = "[DEFAULT]";
            }

            List<String> eventTrackers = trackers.get(eventName);
            if (eventTrackers != null) {
                return eventTrackers;
            } else {
                eventTrackers = new ArrayList<>();
                trackers.put(eventName, eventTrackers);
                return eventTrackers;
            }
        }
    }

    public void setStyle(String style) {
        this.style = style;
    }

    private boolean learnMore;

    /**
     * True only when no openable app is set but an install package URL exists; the action is
     * resolved first if needed.
     */
    public boolean isDownloadable(Context context) {
        if (actionType.equals("0")) {
            resolveActionType(context);
        }

        return TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(installPackage);
    }

    /**
     * installed is decided during resolution and is not rechecked by later calls once actionType
     * has left "0".
     */
    public boolean isInstalled(Context context) {
        if (actionType.equals("0")) {
            resolveActionType(context);
        }

        return installed;
    }
}
