package com.teltenix.core;

import android.app.Activity;
import android.os.Build;

import com.teltenix.ads.api.AdViewFactory;
import com.teltenix.ads.api.loader.AdViewConfig;
import com.teltenix.ads.api.loader.AdViewListener;

public class MgmiSdk {
    private static final String VERSION = "1.0";
    private static MgmiSdk instance;

    public static synchronized MgmiSdk getInstance() {
        if (instance == null) {
            instance = new MgmiSdk();
        }
        return instance;
    }

    /**
     * 按配置的广告类型创建广告加载器
     */
    public AdViewListener createAd(Activity activity, AdViewConfig config) {
        return AdViewFactory.createAdView(activity, config);
    }

    public String getVersion() {
        return VERSION;
    }

    public int getSdkFlag() {
        return Build.VERSION.SDK_INT;
    }
}
