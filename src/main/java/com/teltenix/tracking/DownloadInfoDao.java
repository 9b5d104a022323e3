/*
 * Stores TrackRecords in the second table of DownloadDatabase as six string columns in a fixed
 * order: row id, track id, package name, track path, track data and expiry. toRowValues and the
 * three query methods must keep these positions aligned with TrackDbSchema.COLUMNS. Insert and
 * delete errors are only logged. A query returns null if its cursor was null or closed, an empty
 * list when no rows match, and the rows read so far if reading throws.
 */
package com.teltenix.tracking;

import android.content.Context;
import android.database.Cursor;

import com.renvivel.database.DownloadDatabase;
import com.renvivel.mgutil.SourceKitLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao {
    private Context context;
    private final static String TAG = DownloadInfoDao.class.getSimpleName();

    public void insertDownloadInfo(TrackRecord downInfo) {
        try {
            // Failures are only logged at debug level, so a caller never learns the insert failed.
            getDatabase().insert(DownloadDatabase.TABLE_NAMES[1], TrackDbSchema.COLUMNS, toRowValues(downInfo), 1);
        } catch (Exception e) {
            SourceKitLogger.d(TAG,
                    "insertDownloadInfoForDB error" + e.getMessage());
        }
    }

    public void deleteDownloadInfo(TrackRecord down) {
        try {
            // Deletes by column 4, the trackData position in toRowValues, so all rows with the
            // same tracking URL go, not just this record's row.
            getDatabase().delete(DownloadDatabase.TABLE_NAMES[1], TrackDbSchema.COLUMNS[4],
                    down.trackData);
        } catch (Exception e) {
            SourceKitLogger.d(TAG, "delete error" + e.getMessage());
        }

    }

    public List<TrackRecord> queryAllDownloadInfo() {
        List<TrackRecord> downlist = null;
        String table = DownloadDatabase.TABLE_NAMES[1];
        TrackRecord down = null;
        // Reads every row of the table; clearExpiredRecords uses this for its expiry sweep.
        Cursor cursor = getDatabase().query(table);
        try {
            if (cursor != null && !cursor.isClosed()) {
                downlist = new ArrayList<TrackRecord>();
                // Columns are read by position, 0 to 5, in the order toRowValues writes them.
                while (cursor.moveToNext()) {
                    down = new TrackRecord();
                    down.rowId = cursor.getInt(0);
                    down.trackId = cursor.getString(1);
                    down.packageName = cursor.getString(2);
                    down.trackPath = cursor.getString(3);
                    down.trackData = cursor.getString(4);
                    down.expireTime = cursor.getString(5);
                    downlist.add(down);
                }
                // The finally block closes the cursor when the loop throws, and the isClosed check
                // keeps it from being closed twice.
                cursor.close();
            }
        } catch (Exception e) {
            SourceKitLogger.i(TAG, "queryDownInfo:"+e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downlist;
    }

    public List<TrackRecord> queryDownloadInfoByUrl(String url) {
        List<TrackRecord> downlist = null;
        // Matches column 1, which holds trackId even though the parameter is named url;
        // ConversionTracker passes its track id here.
        Cursor cursor = getDatabase().query(DownloadDatabase.TABLE_NAMES[1], TrackDbSchema.COLUMNS[1], new String[]{url});
        TrackRecord down = null;
        try {
            if (cursor != null && !cursor.isClosed()) {
                downlist = new ArrayList<TrackRecord>();
                while (cursor.moveToNext()) {
                    down = new TrackRecord();
                    down.rowId = cursor.getInt(0);
                    down.trackId = cursor.getString(1);
                    down.packageName = cursor.getString(2);
                    down.trackPath = cursor.getString(3);
                    down.trackData = cursor.getString(4);
                    down.expireTime = cursor.getString(5);
                    downlist.add(down);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SourceKitLogger.i(TAG, "queryDownInfo:"+e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downlist;
    }

    public List<TrackRecord> queryDownloadInfoByPackage(String pkg) {
        List<TrackRecord> downlist = null;
        // Matches column 2, the package name stored during DOWNLOAD_COMPLETE handling.
        Cursor cursor = getDatabase().query(DownloadDatabase.TABLE_NAMES[1], TrackDbSchema.COLUMNS[2], new String[] { pkg });
        TrackRecord down = null;
        try {
            if (cursor != null && !cursor.isClosed()) {
                downlist = new ArrayList<TrackRecord>();
                while (cursor.moveToNext()) {
                    down = new TrackRecord();
                    down.rowId = cursor.getInt(0);
                    down.trackId = cursor.getString(1);
                    down.packageName = cursor.getString(2);
                    down.trackPath = cursor.getString(3);
                    down.trackData = cursor.getString(4);
                    down.expireTime = cursor.getString(5);
                    downlist.add(down);
                }
                cursor.close();
            }
        } catch (Exception e) {
            SourceKitLogger.i(TAG, "queryDownInfo:"+e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downlist;
    }

    private String[] toRowValues(TrackRecord downInfo) {
        // The query methods read values back by these positions, so reordering here breaks every
        // read.
        return new String[] {
                String.valueOf(downInfo.rowId), downInfo.trackId,
                downInfo.packageName, downInfo.trackPath,
                downInfo.trackData, downInfo.expireTime
        };
    }

    public DownloadInfoDao(Context context) {
        this.context = context;
    }

    private DownloadDatabase getDatabase() {
        // The database is looked up on each call rather than kept in a field, using the context
        // given at construction.
        return DownloadDatabase.getInstance(this.context);
    }
}
