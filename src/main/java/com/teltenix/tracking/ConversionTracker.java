/*
 * Tracks download-ad conversions through a local table of TrackRecords. addDownloadRecord stores a
 * tracking URL template with a two-day expiry. reportConversion later finds records by track id
 * for download events and by package name for install events, fills [CLICK_STATUS] for the event
 * and sends the URL. The first addDownloadRecord registers a package-added receiver, so a finished
 * install reports INSTALL_COMPLETE and deletes the matching records. clearExpiredRecords sweeps
 * records past their expiry, and record changes are done as delete-then-insert.
 */
package com.teltenix.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvivel.netlib.http.HttpClient;
import com.teltenix.core.DeviceInfo;
import com.teltenix.net.request.HttpRequest;

import java.util.Iterator;
import java.util.List;

public class ConversionTracker {

    /**
     * Created lazily on the first getInstance call under a class lock.
     */
    private static ConversionTracker instance;
    /**
     * Set before the receiver is registered, so later addDownloadRecord calls skip registration.
     */
    private boolean hasInitReceiver = false;
    private DownloadInfoDao downloadInfoDao;

    public static ConversionTracker getInstance() {
        if (instance == null) {
            synchronized (ConversionTracker.class) {
                if (instance == null) {
                    instance = new ConversionTracker();
                }
            }
        }
        return instance;
    }

    public ConversionTracker() {
        // The DAO keeps whatever context DeviceInfo holds at this moment, so
        // DeviceInfo.setAppContext should run before the first getInstance.
        downloadInfoDao = new DownloadInfoDao(DeviceInfo.getAppContext());
    }

    private void initReceiver(Context context) {
        IntentFilter intent = new IntentFilter(Intent.ACTION_PACKAGE_ADDED); // app安装成功
        // Package broadcasts carry a package: data URI, so the filter must declare that scheme or
        // it would match nothing.
        intent.addDataScheme("package");
        context.registerReceiver(downloadReceiver, intent);
    }

    /**
     * 添加下载记录，以便在时机到的时机从本地获取下载记录中上报
     * @param context
     * @param ConvertionAlertId
     * @param trackData
     */
    public void addDownloadRecord(Context context, String ConvertionAlertId ,String trackData) {
        // A null context or an empty id drops the record without any report.
        if (context == null || TextUtils.isEmpty(ConvertionAlertId)) {
            return;
        }

        if (!hasInitReceiver) {
            hasInitReceiver = true;
            // Registered on the application context so the receiver is not tied to the calling
            // component.
            initReceiver(context.getApplicationContext());
        }

        TrackRecord downloadInfo = new TrackRecord();
        downloadInfo.trackId = ConvertionAlertId;
        downloadInfo.trackData = trackData;
        // Expiry is two days ahead: 2*24*60*60*1000 = 172,800,000 ms added to now, stored as a
        // decimal string that clearExpiredRecords parses back with Long.valueOf. Package name and
        // track path stay unset until later events fill them.
        downloadInfo.expireTime = String.valueOf(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L);
        try {
            downloadInfoDao.insertDownloadInfo(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void insertRecord(TrackRecord downloadInfo) {
        try {
            downloadInfoDao.insertDownloadInfo(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void deleteRecord(@NonNull TrackRecord downloadInfo) {
        try {
            downloadInfoDao.deleteDownloadInfo(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportConversion(Context context, String ConvertionAlertId, ConversionType convertionType, String packageName, String completeTrackPath) {

        // USER_PAUSE_DOWNLOAD has no branch below, so a call with it sends nothing.
        try {
            // Download start and cancel find records by track id; a non-empty completeTrackPath is
            // saved onto each record first.
            if (convertionType == ConversionType.CONVERTION_TYPE_DOWNLOAD_START || convertionType == ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD) {
                List<TrackRecord> downInfoList = downloadInfoDao.queryDownloadInfoByUrl(ConvertionAlertId);
                if (null == downInfoList || downInfoList.isEmpty()) {
                    return;
                }

                for (TrackRecord downInfo : downInfoList) {
                    if (!TextUtils.isEmpty(completeTrackPath)) {
                        updateCompleteUrl(downInfo, completeTrackPath);
                    }
                    sendConversion(context, downInfo, convertionType);
                }

            } else if (convertionType == ConversionType.CONVERTION_TYPE_START_INSTALL) {
                // Install start needs a package name, which the DOWNLOAD_COMPLETE branch stored
                // earlier.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                List<TrackRecord> downInfoList = downloadInfoDao.queryDownloadInfoByPackage(packageName);
                if (null == downInfoList || downInfoList.isEmpty()) {
                    return;
                }
                for (TrackRecord downInfo : downInfoList) {
                    sendConversion(context, downInfo, convertionType);
                }

            } else if (convertionType == ConversionType.CONVERTION_TYPE_DOWNLOAD_COMPLETE) {
                // Storing the package name here is what lets the later install events, which query
                // by package, find these records.
                List<TrackRecord> downInfoList = downloadInfoDao.queryDownloadInfoByUrl(ConvertionAlertId);
                if (null == downInfoList || downInfoList.isEmpty()) {
                    return;
                }
                for (TrackRecord downInfo : downInfoList) {
                    if (!TextUtils.isEmpty(packageName))
                        updateStartUrl(downInfo, packageName);
                    sendConversion(context, downInfo, convertionType);
                }

            } else if (convertionType == ConversionType.CONVERTION_TYPE_INSTALL_COMPLETE) {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                List<TrackRecord> downInfoList = downloadInfoDao.queryDownloadInfoByPackage(packageName);
                if (null == downInfoList || downInfoList.isEmpty()) {
                    return;
                }
                for (TrackRecord downInfo : downInfoList) {
                    // Install complete is the last stage, so each record is deleted after its
                    // report.
                    sendConversion(context, downInfo, convertionType);
                    deleteRecord(downInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO has no update, so the record is deleted and reinserted with the new field. The
     * delete matches on trackData, so every row sharing that tracking URL is removed and only this
     * one comes back.
     */
    private void updateStartUrl(TrackRecord record, String packageName) {
        deleteRecord(record);
        record.packageName = packageName;
        insertRecord(record);
    }

    private void updateCompleteUrl(TrackRecord record, String path) {
        deleteRecord(record);
        record.trackPath = path;
        insertRecord(record);
    }

    public void clearExpiredRecords(Context context) {

        try {
            List<TrackRecord> downInfoList = downloadInfoDao.queryAllDownloadInfo();
            if (null == downInfoList || downInfoList.isEmpty()) {
                return;
            }
            Iterator<TrackRecord> it = downInfoList.iterator();
            long currentTime = System.currentTimeMillis();
            while (it.hasNext()) {
                TrackRecord info = it.next();
                if (null == info) {
                    continue;
                }
                // A null or non-numeric expireTime throws, and the catch below ends the whole
                // sweep, leaving later records unchecked.
                if (currentTime > Long.valueOf(info.expireTime)) {
                    deleteRecord(info);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for a URL without [CLICK_STATUS], so sendConversion skips it; a null or empty
     * URL passes through and is skipped too. For example "s=[CLICK_STATUS]" with DOWNLOAD_COMPLETE
     * becomes "s=3".
     */
    private String replaceClickStatus(String url, ConversionType type) {
        if (!TextUtils.isEmpty(url)) {

            if (!url.contains("[CLICK_STATUS]")) {
                return null;
            }

            if (type == ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD) {
                return url.replace("[CLICK_STATUS]", "2");
            } else if (type == ConversionType.CONVERTION_TYPE_DOWNLOAD_START) {
                return url.replace("[CLICK_STATUS]", "1");
            } else if (type == ConversionType.CONVERTION_TYPE_USER_PAUSE_DOWNLOAD) {
                return url.replace("[CLICK_STATUS]", "6");
            } else if (type == ConversionType.CONVERTION_TYPE_DOWNLOAD_COMPLETE) {
                return url.replace("[CLICK_STATUS]", "3");
            } else if (type == ConversionType.CONVERTION_TYPE_INSTALL_COMPLETE) {
                return url.replace("[CLICK_STATUS]", "5");
            } else if (type == ConversionType.CONVERTION_TYPE_START_INSTALL) {
                return url.replace("[CLICK_STATUS]", "4");
            }
        }

        return url;
    }

    private void sendConversion(Context context, TrackRecord record, ConversionType type) {
        String url = replaceClickStatus(record.trackData, type);
        if (!TextUtils.isEmpty(url)) {
            // Only trackData serves as the URL, and it is sent with a null callback.
            HttpClient.send(new HttpRequest().setType(1).setUrl(url), null);
        }
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A finished install reports INSTALL_COMPLETE for the package named in the intent's
            // data URI, which sends and then deletes that package's records.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

                // 获取到所安装的应用程序的包名
                String pkg = intent.getData().getSchemeSpecificPart();

                if (!TextUtils.isEmpty(pkg)) {
                    reportConversion(context, "", ConversionType.CONVERTION_TYPE_INSTALL_COMPLETE, pkg, "");
                }
            }
        }
    };
}
