/*
 * Keeps one shared DbOperator over the database file mg_adplus.db, which holds the download cache
 * and track report tables, and offers insert, update, delete and select calls by table name.
 * getInstance builds the object, and builds it again whenever the operator is missing or its
 * database reports closed. Each data method checks that state first and, when it is unavailable,
 * returns without touching the database, returning false or null where a value is due. Writes run
 * inside a transaction so that a failed step is rolled back.
 */
package com.renvivel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvivel.download.database.DownloadTable;
import com.teltenix.tracking.TrackDbSchema;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase {
    public static final String[] TABLE_NAMES = new String[]{
            "download_cache_db",//下载缓存
            "trackreport_cache_db"//曝光点击上报缓存
    };

    /**
     * Holds the table-creation strings from DownloadTable and TrackDbSchema in TABLE_NAMES order,
     * handed to DbOpenHelper.create.
     */
    public List<String> databaseNames = new ArrayList<>();
    private DbOperator operator;
    private static DownloadDatabase instance = null;

    private DownloadDatabase(Context context) {
        openDatabase(context);
    }

    /**
     * 数据库单例实现
     */
    public static synchronized DownloadDatabase getInstance(final Context context) {
        // A closed database counts like a missing instance, so the next caller gets a fresh object
        // and connection.
        if (instance == null || instance.isDbUnavailable()) {
            synchronized (DownloadDatabase.class) {
                if (instance == null || instance.isDbUnavailable()) {
                    instance = new DownloadDatabase(context);
                }
            }
        }

        return instance;
    }

    /**
     * 打开数据库
     * @param context 数据库上下文
     */
    private DbOperator openDatabase(Context context) {
        /**
         * 获取所有的建表语句
         */
        if (databaseNames.size() < 1) {
            databaseNames.add(DownloadTable.createTableSql(TABLE_NAMES[0]));
            databaseNames.add(TrackDbSchema.createTableSql(TABLE_NAMES[1]));
        }

        if (operator == null) {
            DbOpenHelper mOpenHelper;
            // Version 2 of mg_adplus.db, built from the strings in databaseNames.
            mOpenHelper = DbOpenHelper.create(context, "mg_adplus.db", 2, databaseNames, null);
            operator = new DbOperator(mOpenHelper);
        }
        // isOpen is also true when no handle was obtained yet, so this open attempt runs then too.
        if (operator.isOpen()) {
            try {
                operator.openQuietly();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return operator;
    }

    /**
     * 判断是否不可用
     */
    private boolean isDbUnavailable() {
        return operator == null || !operator.isOpen();
    }

    /**
     * 插入数据
     */
    public void insert(String tabName, String[] columns, String[] values, int start) throws Exception {
        if(isDbUnavailable()) return ;
        try {
            operator.beginTransaction();
            ContentValues insertValues = buildValues(columns, start, values);
            long ret = operator.insertRow(tabName, insertValues);
            // Throwing before setTransactionSuccessful leaves the transaction unmarked, so
            // endTransaction in the finally block rolls it back; buildValues errors propagate the
            // same way.
            if (-1 == ret) {
                throw new Exception(getClass().getSimpleName() + ": insert error ");
            }
            operator.setTransactionSuccessful();
        } finally {
            operator.endTransaction();
        }
    }

    /**
     * 根据条件更新数据
     */
    public boolean update(String tabName, String[] columns, String[] targetValue,
                          String targetColumn, String yes, int start) throws Exception {
        if(isDbUnavailable()) return false;
        int ret;
        try {
            operator.beginTransaction();
            ContentValues updateValues = buildValues(columns, start, targetValue);
            String where = targetColumn + "=?";
            String[] whereValue = {yes};
            ret = operator.updateRows(tabName, updateValues, where, whereValue);
            operator.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including a bad column array, is replaced by a generic exception
            // without its cause.
            throw new Exception(getClass().getSimpleName() + ": update error ");
        } finally {
            operator.endTransaction();
        }
        // updateRows gives -1 on failure and 0 when no row matched, so both yield false; true
        // means at least one row changed.
        return ret >= 1;
    }

    /**
     * 根据条件删除数据
     */
    public void delete(String tabName, String targetColumn, String yes) throws Exception {
        if(isDbUnavailable()) return ;
        try {
            operator.beginTransaction();
            String where = targetColumn + "=?";
            String[] whereValue = {yes};
            // The deleted-row count, or -1 on failure, is discarded, so callers cannot tell
            // whether anything was removed.
            operator.deleteRows(tabName, where, whereValue);
            operator.setTransactionSuccessful();
        } catch (Exception e) {
            return;
        } finally {
            operator.endTransaction();
        }
    }


    /**
     * 根据条件查询数据
     */
    public Cursor query(String tabName, String targetColumn, String... yes) {
        if(isDbUnavailable()) return null;
        // Table and column names are joined into the SQL text; only the values in yes are bound to
        // the ? placeholder.
        String sql = "select * from " + tabName + " where " + targetColumn + " =?";
        return operator.rawQuery(sql, yes);
    }

    /**
     * 查询表中所有数据
     */
    public Cursor query(String tabName) {
        if(isDbUnavailable()) return null;
        String sql = "select * from " + tabName;
        return operator.rawQueryAll(sql);
    }

    /**
     * 构造ContentValues
     */
    public ContentValues buildValues(String[] key, int start, String[] value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("array is null");
        }
        int Length = key.length;
        // Rejects a start outside the array and arrays of different length; since start must be
        // below the length, empty arrays always fail.
        if (start < 0 || start >= Length || Length != value.length) {
            throw new IllegalArgumentException("array index error.");
        }
        ContentValues contentValues = new ContentValues();
        // Copies pairs from start onward: keys {a, b, c}, values {1, 2, 3} and start 1 give {b=2,
        // c=3}.
        for (int i = start; i < Length; i++) {
            contentValues.put(key[i], value[i]);
        }
        return contentValues;
    }

}
