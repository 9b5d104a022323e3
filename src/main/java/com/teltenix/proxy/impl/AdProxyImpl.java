package com.teltenix.proxy.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.DownloadUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.proxy.AdProxy;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdProxyImpl implements AdProxy {
    private static final int STATUS_NETWORK = 0;
    private static final int STATUS_LOCAL_FILE = 3;

    private final File cacheDir;
    private ExecutorService executor;
    private volatile int status = STATUS_NETWORK;

    public AdProxyImpl(Context context, ProxyConfig config) {
        this.cacheDir = new File(config.url);
    }

    @Override
    public void process() {
        if (executor == null) {
            cacheDir.mkdirs();
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void reset() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public String getProxyUrl(String url, boolean allowCached) {
        if (allowCached && !TextUtils.isEmpty(url)) {
            File file = getCacheFile(url);
            if (file.exists()) {
                status = STATUS_LOCAL_FILE;
                return file.getAbsolutePath();
            }
        }
        status = STATUS_NETWORK;
        return url;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void prefetch(List<String> urls, ProxyCallback callback) {
        if (executor == null || urls == null) {
            return;
        }
        for (final String url : urls) {
            if (TextUtils.isEmpty(url) || getCacheFile(url).exists()) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            });
        }
    }

    private void download(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return;
        }
        // 先下载到临时文件，完整后再改名，避免把下载一半的文件当作缓存
        File temp = new File(file.getAbsolutePath() + ".download");
        if (DownloadUtil.download(url, temp.getAbsolutePath()) == DownloadUtil.RESULT_SUCCESS && temp.renameTo(file)) {
            SourceKitLogger.d("AdProxy", "cached " + url);
        } else {
            temp.delete();
        }
    }

    private File getCacheFile(String url) {
        return new File(cacheDir, UrlUtil.md5(url));
    }

    public static class ProxyConfig {
        /**
         * 缓存目录
         */
        public String url;
    }
}
