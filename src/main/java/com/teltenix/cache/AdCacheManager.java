package com.teltenix.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltenix.ads.api.AdContextHolder;

/**
 * 广告资源缓存表：资源url -> 本地文件路径，保存在SharedPreferences中，应用重启后仍然有效。
 * 文件是否还存在由调用方自己判断。
 */
public class AdCacheManager {
    private static final String PREF_NAME = "mgmi_ad_cache";
    private static volatile AdCacheManager instance;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AdContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return url对应的本地文件路径，没有缓存时为null
     */
    public String getCachedPath(String url) {
        return getPreferences().getString(url, null);
    }

    public void putCachedPath(String url, String path) {
        if (url == null) {
            return;
        }
        getPreferences().edit().putString(url, path).apply();
    }

    public String getCachePath(String url) {
        return getCachedPath(url);
    }

    public String getLocalPath(String url) {
        return getCachedPath(url);
    }

    public void put(String url, String path) {
        putCachedPath(url, path);
    }

    public void putCachePath(String url, String path) {
        putCachedPath(url, path);
    }

    public void saveLocalPath(String url, String path) {
        putCachedPath(url, path);
    }
}
