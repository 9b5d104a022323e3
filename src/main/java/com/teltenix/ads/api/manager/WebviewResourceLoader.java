/*
 * Runs on a background thread. For each resource with a non-empty address it downloads a zip into
 * the storage root's htmlad directory, unzips it beside the zip and records the path of its
 * index.html in AdCacheManager. Addresses whose cached path already exists as a file are skipped.
 * A failure inside the download or unzip step ends only that entry.
 */
package com.teltenix.ads.api.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvivel.mgutil.DownloadUtil;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StorageUtil;
import com.renvivel.mgutil.ZipUtils;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.model.WebviewResourceBean;

import java.io.File;
import java.util.List;

/**
 * 网页广告资源下载器。
 * 缓存中没有对应的本地文件时，从网络下载zip资源包，解压后把入口页面路径记入缓存。
 * 下载的zip文件存储到 存储根目录/htmlad/ 中
 */
public class WebviewResourceLoader extends AsyncTask<Integer, Integer, Boolean> {

    private List<WebviewResourceBean> resources;

    private Context context;

    public WebviewResourceLoader(Context context, List<WebviewResourceBean> list) {
        this.context = context;
        this.resources = list;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // An exception escaping cacheResources is printed and the remaining resources are skipped;
        // the result is true regardless.
        try {
            cacheResources(resources);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void cacheResources(List<WebviewResourceBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (WebviewResourceBean item : list) {
            if (item != null && !TextUtils.isEmpty(item.addr)) {
                downloadAndUnzip(item.addr);
            }
        }
    }

    private boolean downloadAndUnzip(String url) {
        String zipFile;
        String tempDir;
        String unzipDir;
        // 如果缓存中存在
        if (FileUtil.isFileExists(AdCacheManager.getInstance().getCachedPath(url))) {
            return true;
        }
        // The steps run in order: trim the directory, derive the names, delete a stale zip,
        // download, unzip, then record the cache entry. A failed download therefore never leaves a
        // cache entry.
        try {
            tempDir = StorageUtil.getStorageRoot(context) + "/htmlad/";
            FileUtil.trimDir(tempDir, 314572800L);
            String[] strs = url.split("\\/");  // 取地址最后一段作为文件名
            if (strs.length <= 0) {
                return false;
            }
            // For a URL ending in /pack.zip, zipFile is htmlad/pack.zip and unzipDir is
            // htmlad/pack. The split on ".zip" is a regular expression, so its dot matches any
            // character.
            zipFile = tempDir + strs[strs.length - 1];
            String path = strs[strs.length - 1];
            String[] strs2 = path.split(".zip");
            if (strs2.length <= 0) {
                return false;
            }
            unzipDir = tempDir + strs2[0];
            if (!zipFile.endsWith("zip")) {
                return false;
            }
            if (new File(zipFile).exists()) {
                FileUtil.deleteFile(zipFile);
            }
            // Any result other than 1 counts as failure, and the partial zip is deleted.
            int result = DownloadUtil.download(url, zipFile);
            if (result != 1) {
                FileUtil.deleteFile(zipFile);
                return false;
            }
            try {
                // The cached path is recorded only after unzip returns, so a failed unzip leaves
                // no entry.
                ZipUtils.unzip(zipFile, unzipDir);
                AdCacheManager.getInstance().putCachedPath(url, unzipDir + "/index.html");
                return true;
            } catch (Exception e) {
                SourceKitLogger.d("mgadlog", "解压失败");
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
