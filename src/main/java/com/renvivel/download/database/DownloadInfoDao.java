/*
 * Reads, writes and deletes download records in the first table of DownloadDatabase, mapping each
 * DownloadInfo to and from a row of eight text values. queryAll reads columns by position, and
 * toValues writes them in the same order as DownloadTable.COLUMNS, so these three must change
 * together. Each operation catches and logs any Exception itself: writes fail quietly, and a
 * failed read returns whatever it had built so far.
 */
package com.renvivel.download.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renvivel.database.DownloadDatabase;
import com.renvivel.download.DownloadInfo;
import com.renvivel.mgutil.SourceKitLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao {

    private static final String TAG = DownloadInfoDao.class.getSimpleName();

    /**
     * Passed to DownloadDatabase.getInstance on every operation.
     */
    private Context context;
    public DownloadInfoDao(Context context) {
        this.context = context;
    }

    public List<DownloadInfo> queryAll() {
        Cursor cursor = getDatabase().query(DownloadDatabase.TABLE_NAMES[0]);
        // Stays null when the query gives no open cursor, so callers must handle both null and an
        // empty list.
        List<DownloadInfo> downloadInfos = null;
        try {
            if (cursor == null || cursor.isClosed()) {
                return downloadInfos;
            }
            downloadInfos = new ArrayList<>();
            while (cursor.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.id = cursor.getInt(0);
                String downloadBytesStr = cursor.getString(4);
                // Sizes and the timestamp are stored as text. An empty or null value becomes 0,
                // while non-numeric text throws NumberFormatException; the catch below logs it,
                // and the rows read before it are returned.
                downloadInfo.downloadedBytes = TextUtils.isEmpty(downloadBytesStr) ? 0 : Long.valueOf(downloadBytesStr);
                String totalBytesStr = cursor.getString(2);
                downloadInfo.totalBytes = TextUtils.isEmpty(totalBytesStr) ? 0 : Long.valueOf(totalBytesStr);
                downloadInfo.filePath = cursor.getString(7);
                downloadInfo.url = cursor.getString(1);
                downloadInfo.status = cursor.getString(5);
                downloadInfo.key = cursor.getString(3);
                String timestampStr = cursor.getString(6);
                downloadInfo.timestamp = TextUtils.isEmpty(timestampStr) ? 0 : Long.valueOf(timestampStr);
                downloadInfos.add(downloadInfo);
            }
            cursor.close();
        } catch (Exception e) {
            SourceKitLogger.i(TAG, "queryDownInfo:" + e.getMessage());
        } finally {
            // Closes the cursor when the loop exits by exception; after the normal close above,
            // this does nothing.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downloadInfos;
    }

    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        try {
            // Passes all eight values along with the url column name and this record's url.
            getDatabase().update(DownloadDatabase.TABLE_NAMES[0], DownloadTable.COLUMNS, toValues(downloadInfo), DownloadTable.COLUMNS[1], downloadInfo.url, 1);
        } catch (Exception e) {
            SourceKitLogger.d(TAG, "updateDownloadInfoForDB error" + e.getMessage());
        }
    }

    public void insertDownloadInfo(DownloadInfo downloadInfo) {
        try {
            getDatabase().insert(DownloadDatabase.TABLE_NAMES[0], DownloadTable.COLUMNS, toValues(downloadInfo), 1);
        } catch (Exception e) {
            SourceKitLogger.d(TAG, "insertDownloadInfoForDB error" + e.getMessage());
        }
    }

    public void deleteDownloadInfo(DownloadInfo downloadInfo) {
        try {
            // Matches on the download_id column. String.valueOf turns a null key into the text
            // "null" rather than throwing.
            getDatabase().delete(DownloadDatabase.TABLE_NAMES[0], DownloadTable.COLUMNS[3], String.valueOf(downloadInfo.key));
        } catch (Exception e) {
            SourceKitLogger.d(TAG, "delete error" + e.getMessage());
        }
    }

    /**
     * Builds the values in COLUMNS order: id, url, total size, key, downloaded size, status,
     * timestamp, file path. Numbers become decimal text, matching the TEXT columns and the parsing
     * in queryAll.
     */
    private String[] toValues(DownloadInfo downloadInfo) {
        return new String[] {
            String.valueOf(downloadInfo.id),
            downloadInfo.url,
            String.valueOf(downloadInfo.totalBytes),
            String.valueOf(downloadInfo.key),
            String.valueOf(downloadInfo.downloadedBytes),
            downloadInfo.status,
            String.valueOf(downloadInfo.timestamp),
            downloadInfo.filePath
        };
    }

    /**
     * Looks the database up again on each call rather than holding it.
     */
    private DownloadDatabase getDatabase() {
        return DownloadDatabase.getInstance(context);
    }
}
