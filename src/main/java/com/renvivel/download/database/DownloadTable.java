/*
 * Defines the download table's column names and its create statement; the order of COLUMNS is the
 * index order that DownloadInfoDao reads and writes by.
 */
package com.renvivel.download.database;

public class DownloadTable {
    public static final String[] COLUMNS = {"id", "url", "total_size", "download_id", "download_size" , "download_status", "create_time", "file_path"};
    public static String createTableSql(String tableName) {
        // IF NOT EXISTS lets this run on every open without failing. Every column except id is
        // TEXT NOT NULL, so numbers are stored as text.
        return "CREATE TABLE IF NOT EXISTS " + tableName
                + "(" + COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMNS[1] + " TEXT NOT NULL,"
                + COLUMNS[2] + " TEXT NOT NULL,"
                + COLUMNS[3] + " TEXT NOT NULL,"
                + COLUMNS[4] + " TEXT NOT NULL,"
                + COLUMNS[5] + " TEXT NOT NULL,"
                + COLUMNS[6] + " TEXT NOT NULL,"
                + COLUMNS[7] + " TEXT NOT NULL)";
    }
}
