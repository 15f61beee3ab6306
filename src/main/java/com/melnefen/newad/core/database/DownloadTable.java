/*
 * Defines download_table, which adds a saved file path, a total size, a current size and a version
 * code to the shared ad columns, with one row per aid.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DownloadTable extends BaseAdColumns {

    public static String saveFileColumn = "save_file";
    public static String sizeColumn = "size";
    public static String currentSizeColumn = "current_size";
    public static String versionCodeColumn = "version_code";
    
    protected void createTable (SQLiteDatabase db) {
        // Under SQLite's affinity rules the LONG size columns get NUMERIC affinity, so whole byte
        // counts are stored as 64-bit integers even beyond the Java int range.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + aidColumn +
                " TEXT UNIQUE," + tidColumn + " INTEGER," + nameColumn + " TEXT," + urlColumn +
                " TEXT," + pkgColumn + " TEXT," + fromColumn + " INTEGER," +
                saveFileColumn + " TEXT," + sizeColumn + " LONG," + versionCodeColumn + " INTEGER," + currentSizeColumn + " LONG" + ");");
    }

}
