/*
 * Defines notify_table, which adds a type, intro text, md5, flags for own ads, cancelability and
 * wifi-only download, version and sdk codes, and a show count to the shared ad columns, with one
 * row per aid.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NotifyTable extends BaseAdColumns {

    public static String typeColumn = "type";
    public static String introColumn = "intro";
    public static String md5Column = "md5";
    public static String ourselfColumn = "ourself";
    public static String cancelableColumn = "cancelable";
    public static String versionCodeColumn = "versioncode";
    public static String sdkcodeColumn = "sdkcode";
    public static String wifiDownloadColumn = "wifi_download";
    public static String showTimesColumn = "show_times";
    
    protected void createTable (SQLiteDatabase db) {
        // SQLite has no boolean type, so the flags are INTEGER columns. Here the version code
        // column is spelled "versioncode", unlike "version_code" in download_table, so the two
        // tables cannot share one column constant.
        db.execSQL("CREATE TABLE IF NOT EXISTS notify_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + aidColumn +
                " TEXT UNIQUE," + typeColumn + " TEXT," + imageColumn +
                " TEXT," + urlColumn + " TEXT," + introColumn +
                " TEXT," + nameColumn + " TEXT," + md5Column +
                " TEXT," + pkgColumn + " TEXT," + ourselfColumn +
                " INTEGER," + cancelableColumn + " INTEGER," + wifiDownloadColumn +
                " INTEGER," + versionCodeColumn + " INTEGER," + sdkcodeColumn +
                " INTEGER," + showTimesColumn + " INTEGER" + ");");
    }
    
}
