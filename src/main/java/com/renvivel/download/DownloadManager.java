/*
 * Coordinates file downloads. A map holds one DownloadTask per event key. Each request builds a
 * DownloadInfo and a FileDownloader work item, which go on a TaskManager running on a fixed thread
 * pool once storage-write permission is found. Worker callbacks are posted to DownloadHandler as
 * message 1 (progress) or 2 (result), which updates a notifier per url and, on success, reports
 * conversions and opens the file. On construction, saved records are reloaded into the map, and
 * stale or finished ones are dropped. Lookup and cancellation match tasks by url, not by key. One
 * lazily created instance serves the process.
 */
package com.renvivel.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.download.database.DownloadInfoDao;
import com.renvivel.dynamicview.DownloadNotifier;
import com.renvivel.http.TaskCallback;
import com.renvivel.http.TaskEntry;
import com.renvivel.http.TaskManager;
import com.renvivel.http.TaskTag;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.FileOpener;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.ThreadPoolManager;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.CommonDialog;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.ConversionType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadManager {
    private static volatile DownloadManager instance;

    private DownloadInfoDao database;
    /**
     * Every download is saved directly in the shared public Downloads directory.
     */
    private File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    private static Context context;
    private TaskManager downloader;
    /**
     * Keyed by the event key, while every lookup scans the values for a matching url; a second
     * start with the same key replaces the earlier entry.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    private DownloadHandler handler;
    /**
     * Keyed by url, because DownloadHandler calls getDynamicView with the url carried in each
     * ProgressMessage.
     */
    private Map<String, DownloadNotifier> dynamicViews = new HashMap<>();

    /**
     * At most one permission dialog is kept; showPermissionDialog dismisses the previous one
     * before creating another.
     */
    private CommonDialog permissionDialog;

    /**
     * The order matters: restoreTasks reads from the database, so the DAO must exist before it
     * runs. The handler is built with no looper argument, so it delivers on the looper of the
     * thread that first calls getInstance.
     */
    private DownloadManager(Context context) {
        this.context = context;
        downloader = new TaskManager(ThreadPoolManager.getInstance().getFixedExecutor());
        database = new DownloadInfoDao(context);
        handler = new DownloadHandler(this);
        restoreTasks();
    }

    /**
     * Double-checked creation; only the first caller's context is used, and later calls ignore
     * their argument.
     */
    public static DownloadManager getInstance(Context cx) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(cx);
                }
            }
        }
        return instance;
    }

    /**
     * 恢复之前的下载状态，初始化时调用
     */
    private void restoreTasks() {
        try {
            // Read once, so every record is aged against the same instant.
            long currentTime = System.currentTimeMillis();
            List<DownloadInfo> fzDownloadInfoList = database.queryAll();
            Log.v("DownloadLog", "fzDownloadInfoList" + fzDownloadInfoList.size());
            if (fzDownloadInfoList== null || fzDownloadInfoList.size() <= 0) {
                return;
            }
            Iterator<DownloadInfo> iterator = fzDownloadInfoList.iterator();
            while (iterator.hasNext()) {
                DownloadInfo downloadInfo = iterator.next();
                if (downloadInfo == null) {
                    continue;
                }
                // Records older than 72 hours are purged with their files: 72*60*60*1000 =
                // 259,200,000 ms, which still fits in an int.
                if ( currentTime - downloadInfo.timestamp > 72 *60*60*1000) {
                    FileUtil.deleteFile(downloadInfo.filePath);
                    database.deleteDownloadInfo(downloadInfo);
                    continue;
                }
                //已下载完成，不添加到task中
                if (downloadInfo.downloadedBytes >= downloadInfo.totalBytes) {
                    database.deleteDownloadInfo(downloadInfo);
                    continue;
                }
                // Restored tasks get no canceler and are never queued; they exist only so
                // getDownloadInfo, isDownloaded and cancelDownload can find them.
                DownloadTask task = new DownloadTask(downloadInfo);
                tasks.put(downloadInfo.key, task);
            }

        } catch (Exception ex) {
            // An exception stops the restore, but tasks already added stay in the map.
            ex.printStackTrace();
        }
    }

    /**
     * 请求下载
     *
     * @param key 此次开启动下载事件的key（非下载url）
     * @param url 下载url
     * @return 下载事件key
     */
    public String startDownload(@Nullable String key, @NonNull final String url) {
        // Without a directory, DAO or task manager, nothing is queued and the caller's key comes
        // back unchanged, possibly null.
        if (downloadDir == null || database == null || downloader == null) {
            return key;
        }
        String path = downloadDir.getAbsolutePath();
        //key为空时使用当前时间戳
        if (TextUtils.isEmpty(key)) {
            // The default key is the current time in milliseconds as a decimal string.
            key = Long.toString(System.currentTimeMillis());
        }
        //先取消已有的这个task
        cancelExisting(url);
        //重新new一个下载info
        final DownloadInfo info = new DownloadInfo();
        info.key = key;
        info.url = url;
        path = TextUtils.isEmpty(path) ? downloadDir.getAbsolutePath() : path;
        // Joins the directory and the name parsed from the url, adding a separator only when
        // missing, e.g. ".../Download" + "/" + "app.apk".
        info.filePath = (path.endsWith(File.separator) ? path : path.concat(File.separator)) + getFileName(url);
        info.downloadedBytes = 0;
        info.totalBytes = 0;
        info.timestamp = System.currentTimeMillis();
        final DownloadTask task = new DownloadTask(info);
        // The same tag is passed to enqueueTask, so cancelDownload can later stop this entry
        // through it.
        task.setCanceler(new TaskTag());
        // The task is registered before the permission check, so it stays findable even when it is
        // never queued.
        tasks.put(key, task);
        // Progress messages carry the url as key, which selects the notifier, and the event key as
        // title, which becomes the ticker text.
        TaskCallback taskCallback = new TaskCallback<ProgressMessage>() {
            @Override
            public void onProgress(Integer... progress) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1,
                            new ProgressMessage().setProgress(progress[0]).setKey(url).setTitle(info.key)));
                }
            }

            @Override
            public void onResult(ProgressMessage result) {
                if (handler != null) {
                    // The result already carries url, key and file path, set by FileDownloader
                    // before the request.
                    handler.sendMessage(handler.obtainMessage(2, result));
                }
            }

            @Override
            public void onStart(){
                ConversionTracker.getInstance().reportConversion(context, info.key, ConversionType.CONVERTION_TYPE_DOWNLOAD_START, null, info.filePath);
            }
        };
        // A new FileDownloader per entry is required, because it keeps per-download state in its
        // fields.
        TaskEntry<ProgressMessage> taskEntry = new TaskEntry<>(new FileDownloader(database), task, taskCallback);
        // A toast is shown in both outcomes, and nothing is queued when permission is missing.
        if (checkPermission(context)) {
            downloader.enqueueTask(taskEntry, task.getCanceler());
        }
        return key;
    }

    /**
     * Permission is checked against the manager's stored context, but the toasts use the caller's
     * context.
     */
    private boolean checkPermission(Context context) {
        boolean hasPermission = AppUtil.hasPermission(DownloadManager.context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!hasPermission) {
            Toast.makeText(context, context.getString(R.string.mgmi_apk_download_no_permission_title), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Toast.makeText(context, context.getString(R.string.mgmi_str_start_download), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Same flow as the other startDownload, but without the null guards, and when permission is
     * missing it can show a settings dialog on the caller's context.
     */
    public String startDownload(Context context, @Nullable String key, @NonNull final String url) {
        String path = downloadDir.getAbsolutePath();
        //key为空时使用当前时间戳
        if (TextUtils.isEmpty(key)) {
            key = Long.toString(System.currentTimeMillis());
        }
        //先取消已有的这个task
        cancelExisting(url);
        //重新new一个下载info
        final DownloadInfo info = new DownloadInfo();
        info.key = key;
        info.url = url;
        path = TextUtils.isEmpty(path) ? downloadDir.getAbsolutePath() : path;
        info.filePath = (path.endsWith(File.separator) ? path : path.concat(File.separator)) + getFileName(url);
        info.downloadedBytes = 0;
        info.totalBytes = 0;
        info.timestamp = System.currentTimeMillis();
        final DownloadTask task = new DownloadTask(info);
        task.setCanceler(new TaskTag());
        tasks.put(key, task);
        TaskCallback taskCallback = new TaskCallback<ProgressMessage>() {
            @Override
            public void onProgress(Integer... progress) {
                handler.sendMessage(handler.obtainMessage(1,
                        new ProgressMessage().setProgress(progress[0]).setKey(url).setTitle(info.key)));
            }

            @Override
            public void onResult(ProgressMessage result) {
                handler.sendMessage(handler.obtainMessage(2, result));
            }

            @Override
            public void onStart(){
                ConversionTracker.getInstance().reportConversion(DownloadManager.context, info.key, ConversionType.CONVERTION_TYPE_DOWNLOAD_START, null, info.filePath);
            }
        };
        TaskEntry<ProgressMessage> taskEntry = new TaskEntry<>(new FileDownloader(database), task, taskCallback);
        if (checkPermissionAndPrompt(context)) {
            downloader.enqueueTask(taskEntry, task.getCanceler());
        }
        return key;
    }

    private boolean checkPermissionAndPrompt(Context context) {
        boolean hasPermission = AppUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!hasPermission) {
            // A dialog needs a live Activity; any other context, or a finishing Activity, falls
            // back to a toast.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                showPermissionDialog(context);
            } else {
                Toast.makeText(context, context.getString(R.string.mgmi_apk_download_no_permission_title), Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            Toast.makeText(context, context.getString(R.string.mgmi_str_start_download), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    private void showPermissionDialog(final Context context) {
        if (context == null) {
            return;
        }
        // Any failure while building or showing the dialog is swallowed, so the download simply
        // stays unqueued.
        try {
            dismissDialog(this.permissionDialog);
            this.permissionDialog = new CommonDialog(context);
            permissionDialog.setTitleResource(R.string.mgmi_apk_download_no_permission_title)
                    .setLeftTextResource(R.string.mgmi_download_no_permission_cancel)
                    .setRightTextResource(R.string.mgmi_download_no_permission_sure)
                    .setOutsideCancelable(true).setCancelableOn(true)
                    .setCallback(new CommonDialog.DismissListener(permissionDialog){
                        @Override
                        public void onLeftClick() {
                            super.onLeftClick();
                            dismissDialog(permissionDialog);
                        }

                        @Override
                        public void onRightClick() {
                            // The right button dismisses the dialog first, then sends the user to
                            // this app's system settings page.
                            super.onRightClick();
                            dismissDialog(permissionDialog);
                            openAppSettings(context);
                        }
                    }).showIfNotFinishing();
        } catch (Throwable t) {
            // 弹窗失败时忽略
        }
    }

    /**
     * Safe to call with null or an already hidden dialog; only a showing dialog is dismissed.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过url取消下载
     *
     * @param url 下载url
     * @return 取消是否成功
     */
    public boolean cancelDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // An explicit iterator is used so the matched entry can be removed from the map during the
        // scan.
        Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            DownloadTask task = entry.getValue();
            if (task == null) {
                continue;
            }
            DownloadInfo info = task.getInfo();
            if (info == null || !TextUtils.equals(url, info.url)) {
                continue;
            }
            // Restored tasks have no canceler, so for them only the record and the file are
            // removed.
            if (task.getCanceler() != null) {
                downloader.cancel(task.getCanceler());
            }
            //删除数据库的记录
            try {
                // The record and the partial file are both deleted, so a restart of the same url
                // begins again from byte zero.
                database.deleteDownloadInfo(info);
                FileUtil.deleteFile(info.filePath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            iterator.remove();
            // Only the first task with this url is cancelled, and the map's iteration order
            // decides which one that is.
            return true;
        }
        return false;
    }

    /**
     * 通过下载url获取下载的详细信息
     *
     * @param url 下载url
     * @return 下载信息，可能为空
     */
    @Nullable
    public DownloadInfo getDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map.Entry<String, DownloadTask> entry;
        // A linear scan over every task; the first one whose url matches exactly wins.
        for (Iterator entries = tasks.entrySet().iterator(); entries.hasNext(); ) {
            entry = (Map.Entry) entries.next();
            if (entry == null) {
                continue;
            }
            DownloadTask task = entry.getValue();
            if (task == null) {
                continue;
            }
            DownloadInfo downloadInfo = task.getInfo();
            if (downloadInfo == null || !TextUtils.equals(url, (downloadInfo).url)) {
                continue;
            }
            return downloadInfo;
        }
        return null;
    }

    /**
     * @param url 下载url
     */
    private void cancelExisting(String url) {
        cancelDownload(url);
    }

    /**
     * 从url中解析文件名（含拓展名）
     *
     * @param url 下载url
     * @return 文件名
     */
    private String getFileName(@NonNull String url) {
        String fileName = "";
        if (url.contains("/")) {
            // Takes everything after the last slash, query string included; a url with no slash
            // gives an empty name, so the file path ends at the directory separator.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        // Names with no ".apk" anywhere, in any letter case, are returned as they are.
        if (TextUtils.isEmpty(fileName) || !fileName.toLowerCase().contains(".apk")) {
            return fileName;
        }
        // 后缀名统一用.apk
        String suffix = ".apk";
        // Cuts at the last dot and appends ".apk", e.g. "app.Apk?x=1" becomes "app" and then
        // "app.apk".
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        fileName += suffix;
        return fileName;
    }

    /**
     * 打开已经下载好的文件
     *
     * @param url 下载文件的url
     */
    public void openDownloadedFile(String url) {
        // Only files of tasks still in the map can be opened; an unknown url does nothing.
        DownloadInfo downloadInfo = getDownloadInfo(url);
        if (downloadInfo == null) {
            return;
        }
        String filePath = downloadInfo.filePath;
        if (!TextUtils.isEmpty(filePath)) {
            FileOpener.openFile(context, filePath);
        } else {
            Toast.makeText(context, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过key获取创建通知框
     *
     * @param key 通知框key
     * @return 创建或获取到的通知框
     */
    @NonNull
    public DownloadNotifier getDynamicView(@NonNull String key) {
        // Notifiers are cached per key, so later progress updates reuse the same notification.
        if (dynamicViews.containsKey(key)) {
            return dynamicViews.get(key);
        }
        // requestCode 与通知id均随机生成
        int requestCode = new Random().nextInt(10000);
        DownloadNotifier dynamicView = new DownloadNotifier(context, new Random().nextInt(10000));
        dynamicView.requestCode = requestCode;
        // The caching notice is shown only once, when the notifier is first created.
        dynamicView.showCachingNotice();
        dynamicViews.put(key, dynamicView);
        return dynamicView;
    }

    /**
     * 移除key对应的通知框
     *
     * @param key 通知框key
     */
    public void removeDynamicView(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dynamicViews.remove(key);
    }

    @Nullable
    public String getPackageNameFromApk(@NonNull String file) {
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the package name from the APK file on disk; an unparseable or missing file
            // gives null rather than an exception.
            PackageInfo info = pm.getPackageArchiveInfo(file, 0);
            if (info == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null) {
                return null;
            }
            return appInfo.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用来处理进度事件
     */
    private static class DownloadHandler extends Handler {

        /**
         * The manager is held weakly; once it has been collected, messages are dropped.
         */
        private WeakReference<DownloadManager> managerRef;

        public DownloadHandler(DownloadManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef == null) {
                return;
            }
            DownloadManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Message 1 carries periodic progress; message 2 carries the final outcome of one
            // download.
            switch (msg.what) {
                // 下载进度
                case 1:
                    ProgressMessage messageProgress = (ProgressMessage) msg.obj;
                    if (messageProgress != null) {
                        String url = messageProgress.getKey();
                        DownloadNotifier downloadNotifier = manager.getDynamicView(url);
                        String ticker = messageProgress.getTitle();
                        downloadNotifier.setAutoCancelAndOngoing(false, true);
                        downloadNotifier.showProgress(ticker, url, null, null, messageProgress.getProgress());
                    }

                    break;
                // 下载结果
                case 2:
                    ProgressMessage message = (ProgressMessage) msg.obj;
                    if (message != null) {
                        String url = message.getKey();
                        DownloadNotifier downloadNotifier = manager.getDynamicView(url);
                        String ticker = message.getTitle();
                        downloadNotifier.setAutoCancelAndOngoing(false, true);

                        // FileDownloader sets a data text on every failure, so success is
                        // recognized by both exception and data being null; the notifier is then
                        // forced to 100.
                        if (message.getException() == null && message.getData() == null) {
                            downloadNotifier.showProgress(ticker, url, null, "下载完成",
                                    100);
                            // The title is the event key; conversions are reported only when it is
                            // non-empty, first as download complete, then as install start.
                            if (!TextUtils.isEmpty(message.title)) {
                                String pkgName = manager.getPackageNameFromApk(message.filePath);
                                ConversionTracker.getInstance().reportConversion(context, message.title, ConversionType.CONVERTION_TYPE_DOWNLOAD_COMPLETE, pkgName, message.filePath);
                                ConversionTracker.getInstance().reportConversion(context, message.title, ConversionType.CONVERTION_TYPE_START_INSTALL, pkgName, message.filePath);
                            }
                            // Opens the saved file through a url lookup, which fails quietly if
                            // the task was removed meanwhile.
                            manager.openDownloadedFile(url);
                        } else {
                            // The failure text set by FileDownloader is shown when present;
                            // otherwise a generic failure text is used.
                            if (message.getData() != null) {
                                downloadNotifier.showProgress(ticker, url, null, message.getData(), message.getProgress());
                            } else {
                                downloadNotifier.showProgress(ticker, url, null, "下载失败", message.getProgress());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isDownloaded(String url) {
        DownloadInfo info = getDownloadInfo(url);
        // Requires a known positive size, so a record still at 0 of 0 bytes never counts, and the
        // file must still exist on disk.
        if (info != null && info.totalBytes > 0 && info.downloadedBytes >= info.totalBytes) {
            String path = info.filePath;
            if (FileUtil.exists(path)) {
                return true;
            }
        }
        return false;
    }
}
