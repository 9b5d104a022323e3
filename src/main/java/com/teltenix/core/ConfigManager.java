package com.teltenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teltenix.model.WebviewResourceBean;
import com.teltenix.net.bean.SdkConfigData;
import com.teltenix.thirdparty.IpdxManager;

import java.util.List;

/**
 * SDK的设置：应用启动时给出的设置(地址、开关)，由平台下发的配置(BootAdBean.config)更新。
 * 平台配置跨启动保存；黑名单与包名校验只认平台配置。
 */
public class ConfigManager {
    private static final String PREF_NAME = "com_teltenix_android";
    private static final String KEY_CONFIG = "mgmi_sdk_config";
    private static ConfigManager instance;

    public static String extraId;

    private Context context;
    private SdkConfigData settings = new SdkConfigData();
    private SdkConfigData platform;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 应用启动时给出的设置；读出上次保存的平台配置
     */
    public void init(Context context, SdkConfigData settings) {
        this.context = context.getApplicationContext();
        if (settings != null) {
            this.settings = settings;
        }
        String saved = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        platform = saved == null ? null : new Gson().fromJson(saved, SdkConfigData.class);
        applyIpdx(this.settings);
        applyIpdx(platform);
        extraId = getString(this.settings.extra_id, platform == null ? null : platform.extra_id);
    }

    /**
     * 平台下发的配置
     */
    public void update(SdkConfigData config) {
        if (config == null) {
            return;
        }
        platform = config;
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_CONFIG, new Gson().toJson(config));
            editor.apply();
        }
        applyIpdx(config);
        extraId = getString(settings.extra_id, config.extra_id);
    }

    private void applyIpdx(SdkConfigData config) {
        if (context != null && config != null && !TextUtils.isEmpty(config.ipdx_url)) {
            IpdxManager.getInstance(context).saveConfig(config.ipdx_url, config.ipdx_err_urls,
                    config.ipdx_safer_duration == null ? -1 : config.ipdx_safer_duration);
        }
    }

    private String getString(String setting, String platformValue) {
        return TextUtils.isEmpty(platformValue) ? setting : platformValue;
    }

    private boolean getSwitch(Boolean setting, Boolean platformValue) {
        Boolean value = platformValue != null ? platformValue : setting;
        return value != null && value;
    }

    public String getAdHost() {
        return getString(settings.ad_host, platform == null ? null : platform.ad_host);
    }

    public String getLiveHost() {
        return getString(settings.live_host, platform == null ? null : platform.live_host);
    }

    public String getCdnUrl() {
        return getString(settings.cdn_url, platform == null ? null : platform.cdn_url);
    }

    public String getCrashUrl() {
        return getString(settings.crash_url, platform == null ? null : platform.crash_url);
    }

    public String getCxid() {
        return getString(settings.cxid, platform == null ? null : platform.cxid);
    }

    public boolean isSdkEnabled() {
        return getSwitch(settings.sdk_enabled, platform == null ? null : platform.sdk_enabled);
    }

    public boolean isNewFeatureEnabled() {
        return getSwitch(settings.new_feature, platform == null ? null : platform.new_feature);
    }

    public boolean isAdCacheEnabled() {
        return getSwitch(settings.ad_cache, platform == null ? null : platform.ad_cache);
    }

    public boolean isTestMode() {
        return getSwitch(settings.test_mode, platform == null ? null : platform.test_mode);
    }

    public boolean isIpdxEnabled() {
        return getSwitch(settings.ipdx, platform == null ? null : platform.ipdx);
    }

    /**
     * 媒体黑名单
     */
    public boolean isNotBlacklisted() {
        return platform == null || platform.media_black == null || !platform.media_black;
    }

    /**
     * 广告位黑名单
     */
    public boolean isPidAllowed(String posId) {
        return platform == null || platform.pid_black == null || !platform.pid_black.contains(posId);
    }

    /**
     * 包名校验：只有平台配置为该媒体登记了此包名才通过
     */
    public boolean checkPackageValid(Context context, String packageName) {
        if (platform == null && this.context == null && context != null) {
            init(context, null);
        }
        return platform != null && platform.packages != null && !TextUtils.isEmpty(packageName)
                && platform.packages.contains(packageName);
    }

    /**
     * 平台配置里该广告位要预加载的H5资源
     */
    public List<WebviewResourceBean> getResources(int posId) {
        if (platform == null || platform.h5_resources == null) {
            return null;
        }
        return platform.h5_resources.get(String.valueOf(posId));
    }
}
