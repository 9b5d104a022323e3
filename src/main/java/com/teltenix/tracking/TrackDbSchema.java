/*
 * Defines the tracking table's column names and its create statement. createTableSql uses COLUMNS
 * by index, so reordering the array changes which column gets which type and constraint.
 */
package com.teltenix.tracking;

public class TrackDbSchema {
    public static final String[] COLUMNS = {
            "id",
            "track_id",
            "package_name",
            "track_path",
            "track_data",
            "expire_time",
    };

    public static String createTableSql(String tableName) {

        return "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMNS[1] + " TEXT NOT NULL,"
                + COLUMNS[2] + " TEXT,"
                + COLUMNS[3] + " TEXT,"
                + COLUMNS[4] + " TEXT,"
                + COLUMNS[5] + " TEXT NOT NULL"
                + ")";
    }
}
