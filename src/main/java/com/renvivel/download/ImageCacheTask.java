/*
 * Refreshes cached images. It deletes cached files of old urls that are absent from the new list,
 * then starts a load for each non-empty new url and records the resulting file path in
 * AdCacheManager.
 */
package com.renvivel.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.cache.AdCacheManager;

import java.io.File;
import java.util.List;

public class ImageCacheTask implements Runnable {
    private int count;
    private Context context;
    private List<String> oldUrls;
    private List<String> urls;

    public ImageCacheTask(Context context, @NonNull List<String> urls, @Nullable List<String> oldUrls) {
        this.urls = urls;
        this.oldUrls = oldUrls;
        // The size is taken once here, and preloadImages walks that many entries.
        this.count = urls.size();
        this.context = context;
    }

    @Override
    public void run() {
        SourceKitLogger.d("ImageDownTask", "run ImageDownTask");
        deleteUnusedImages();
        preloadImages();
    }

    /**
     * 删除不用的图片
     */
    private void deleteUnusedImages() {
        // Nothing is deleted when there is no old list or the new list is empty, so an empty
        // refresh keeps every old file.
        if (oldUrls == null || urls.isEmpty()) {
            return;
        }
        for (String oldUrl : oldUrls) {
            if (oldUrl != null && !urls.contains(oldUrl)) {
                String oldCachePath = AdCacheManager.getInstance().getCachePath(oldUrl);
                FileUtil.deleteFile(oldCachePath);
            }
        }
    }

    private void preloadImages(){
        for (int position = 0; position < count; position ++){
            final String url = urls.get(position);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Loads finish asynchronously, and the path is recorded only on success; a failed url
            // is simply left uncached.
            ImageUtil.loadFileOnly(context, url, new DownloadCallback() {
                @Override
                public void onDownloaded(File file) {
                    AdCacheManager.getInstance().putCachePath(url, file.getAbsolutePath());
                }

                @Override
                public void onDownloadFailed() {
                }
            });
        }
    }
}
