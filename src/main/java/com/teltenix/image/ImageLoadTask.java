package com.teltenix.image;

import android.content.Context;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageUtil;

import java.io.File;

/**
 * 下载单张图片到本地文件，结果交给ImageLoadCallback（同ImageCacheTask的做法）
 */
public class ImageLoadTask implements Runnable {
    private Context context;
    private String url;
    private ImageLoadCallback callback;

    public ImageLoadTask(Context context, String url, ImageLoadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        ImageUtil.loadFileOnly(context, url, new DownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                callback.onSuccess(url, file);
            }

            @Override
            public void onDownloadFailed() {
                callback.onFailure();
            }
        });
    }
}
