/*
 * Wraps one writable SQLiteDatabase from a DbOpenHelper, opening it in the constructor and keeping
 * it in a field that the other methods share. Errors are printed or logged rather than thrown,
 * except from getWritableDb; transaction and query calls do nothing, or return null, while no
 * database has been opened, and write calls return -1 on any failure.
 */
package com.renvivel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.mgutil.SourceKitLogger;

public class DbOperator {
    private SQLiteDatabase database;
    private DbOpenHelper openHelper;

    /**
     * 构造器
     */
    public DbOperator(DbOpenHelper openHelper) {
        this.openHelper = openHelper;
        try {
            openQuietly();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取可写db
     * @throws Exception 已抛出异常
     */
    public SQLiteDatabase getWritableDb() throws Exception {
        try {
            // Each call fetches the handle again and overwrites the field, so a later success
            // replaces an earlier handle.
            database = openHelper.getWritableDatabase();
            return database;
        } catch (Exception e) {
            // The cause is wrapped, so callers see a plain Exception with the original as its
            // cause.
            throw new Exception(e);
        }
    }

    /**
     * 打开可写db，忽略异常
     */
    public void openQuietly() {
        try {
            getWritableDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 真确操作db情况下，开始transaction
     */
    public void beginTransaction() {
        // beginTransaction, setTransactionSuccessful and endTransaction go in that order on one
        // thread; if endTransaction runs without the success mark, SQLite rolls the work back.
        try {
            if (database != null) {
                database.beginTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功后设置transactionSuccessful
     */

    public void setTransactionSuccessful() {
        try {
            if (database != null) {
                // Only IllegalStateException is caught here, as thrown when no transaction is
                // open; other runtime errors reach the caller.
                database.setTransactionSuccessful();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * db是否OK（db尚未打开时视为OK）
     */
    public boolean isOpen() {
        boolean open = true;
        try {
            if (database != null) {
                open = database.isOpen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return open;
    }

    /**
     * 结束transaction
     */
    public void endTransaction() {
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sql键入query
     */
    public Cursor rawQuery(String sql, String[] except) {
        // Returns null both when no database is open and when the query fails, so callers must
        // check for null and close any cursor they get.
        Cursor cursor = null;
        try {
            if (database != null) {
                cursor = database.rawQuery(sql, except);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * sql原始全部query
     */
    public Cursor rawQueryAll(String sql) {
        Cursor cursor = null;
        try {
            if (database != null) {
                cursor = database.rawQuery(sql, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * table插入row
     */
    public long insertRow(String table, ContentValues initialValues) {
        try {
            // A null database also lands in the catch and gives -1, the same value
            // SQLiteDatabase.insert returns on a failed insert.
            return database.insert(table, null, initialValues);
        } catch (Exception e) {
            SourceKitLogger.d("FzDbMethod", "excepton = " + e.getMessage());
            return -1;
        }
    }

    /**
     * 根据条件更新table
     */
    public int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // -1 marks a failure; a successful update returns the row count, which can be 0.
            return database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 根据条件删除table
     */
    public int deleteRows(String table, String where, String[] whereArgs) {
        try {
            return database.delete(table, where, whereArgs);
        } catch (Exception e) {
            return -1;
        }
    }
}
