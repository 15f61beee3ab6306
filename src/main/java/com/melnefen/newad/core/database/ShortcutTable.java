/*
 * Defines shortcut_table, which adds type, intro and sdk code text plus ask, wifi-only download
 * and created flags to the shared ad columns, with one row per aid.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ShortcutTable extends BaseAdColumns {
    
    public static String typeColumn = "type";
    public static String introColumn = "intro";
    public static String sdkcodeColumn = "sdkcode";
    public static String askColumn = "ask";
    public static String wifiDownloadColumn = "wifi_download";
    public static String createdColumn = "created";
    
    protected void createTable (SQLiteDatabase db) {
        // ask, wifi_download and created are INTEGER columns, so Boolean values put through
        // ContentValues are stored as 1 and 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcut_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + aidColumn +
                " TEXT UNIQUE," + nameColumn + " TEXT," + typeColumn +
                " TEXT," + urlColumn + " TEXT," + imageColumn +
                " TEXT," + pkgColumn + " TEXT," + introColumn +
                " TEXT," + sdkcodeColumn + " TEXT," + askColumn +
                " INTEGER," + wifiDownloadColumn + " INTEGER," + createdColumn +
                " INTEGER" + ");");
    }
}
