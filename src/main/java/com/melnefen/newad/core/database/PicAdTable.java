/*
 * Defines pic_ad_table, which adds a type, intro text, a second image column, a size and an sdk
 * code to the shared ad columns, with one row per aid.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PicAdTable extends BaseAdColumns {
    
    public static String typeColumn = "type";
    public static String introColumn = "intro";
    public static String sdkcodeColumn = "sdkcode";
    public static String imageTanColumn = "image_tan";
    public static String sizeColumn = "size";
    
    protected void createTable (SQLiteDatabase db) {
        // Here sdkcode is TEXT, while case_table and notify_table declare it INTEGER, so numbers
        // stored in this table are read back as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS pic_ad_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + aidColumn +
                " TEXT UNIQUE," + nameColumn + " TEXT," + typeColumn +
                " TEXT," + urlColumn + " TEXT," + imageColumn +
                " TEXT," + pkgColumn + " TEXT," + introColumn +
                " TEXT," + imageTanColumn + " TEXT," + fromColumn +
                " INTEGER," + sizeColumn + " LONG," + sdkcodeColumn + " TEXT" + ");");
    }
    
}
