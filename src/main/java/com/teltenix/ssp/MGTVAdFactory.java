package com.teltenix.ssp;

import android.app.Application;
import android.content.Context;

import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.core.ActivityTracker;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.exception.CrashHandler;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.thirdparty.IpdxManager;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.Tracker;

/**
 * SDK入口：应用在Application或首个Activity中调用init，给出广告平台地址等设置。
 */
public class MGTVAdFactory {
    private static MGTVAdFactory instance;

    private String uuid;
    private String did;
    private String oaid;
    private String gaid;
    private boolean allowedRC = true;
    private boolean supportVip;
    private boolean adSdkInit;

    public static synchronized MGTVAdFactory getInstance() {
        if (instance == null) {
            instance = new MGTVAdFactory();
        }
        return instance;
    }

    /**
     * 启动SDK
     *
     * @param settings 广告平台地址(ad_host, live_host, cdn_url, crash_url)与开关
     */
    public void init(Context context, SdkConfigData settings) {
        Context appContext = context.getApplicationContext();
        DeviceInfo.setAppContext(appContext);
        AdContextHolder.setContext(appContext);
        ActivityTracker.register((Application) appContext);
        ConfigManager.getInstance().init(appContext, settings);
        CrashHandler.init(appContext);
        Tracker.init(appContext);
        IpdxManager.getInstance(appContext).requestIpdx();
        ConversionTracker.getInstance().clearExpiredRecords(appContext);
        adSdkInit = true;
    }

    public boolean isAdSdkInit() {
        return adSdkInit;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * 是否允许个性化推荐
     */
    public boolean isAllowedRC() {
        return allowedRC;
    }

    public void setAllowedRC(boolean allowedRC) {
        this.allowedRC = allowedRC;
    }

    /**
     * 媒体是否支持会员免广告(倒计时上显示会员跳过)
     */
    public boolean isSupportVip() {
        return supportVip;
    }

    public void setSupportVip(boolean supportVip) {
        this.supportVip = supportVip;
    }
}
