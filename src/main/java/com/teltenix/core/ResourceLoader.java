package com.teltenix.core;

import android.content.Context;
import android.text.TextUtils;

import com.teltenix.ads.api.manager.WebviewResourceLoader;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.model.WebviewResourceBean;

import java.io.File;
import java.util.List;

/**
 * 按广告位预加载H5广告资源(zip)，并给出已缓存资源的本地入口页面。
 */
public class ResourceLoader {
    private static ResourceLoader instance;

    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * 下载平台配置为该广告位列出的H5资源包
     */
    public void updateResources(Context context, int posId) {
        List<WebviewResourceBean> list = ConfigManager.getInstance().getResources(posId);
        if (list != null && !list.isEmpty()) {
            new WebviewResourceLoader(context, list).execute();
        }
    }

    /**
     * @return 已下载资源的本地入口文件路径，没有时为null
     */
    public String getCachedResource(String url) {
        String path = AdCacheManager.getInstance().getCachedPath(url);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return null;
    }
}
