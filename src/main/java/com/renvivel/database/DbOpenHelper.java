package com.renvivel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the SDK's database and creates its tables from the CREATE TABLE statements it is given.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private final List<String> createSqls;

    private DbOpenHelper(Context context, String name, int version, List<String> createSqls,
                         SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, version);
        this.createSqls = new ArrayList<>(createSqls);
    }

    public static DbOpenHelper create(Context context, String name, int version, List<String> createSqls,
                                      SQLiteDatabase.CursorFactory factory) {
        return new DbOpenHelper(context, name, version, createSqls, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    /**
     * The statements create only missing tables, so an upgrade adds the tables a newer version brings.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
