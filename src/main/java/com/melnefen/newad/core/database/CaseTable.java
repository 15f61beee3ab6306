/*
 * Defines the case_table schema. It adds its own column names to the shared ad columns and builds
 * a single CREATE TABLE statement from them. DataDbHelper calls createTable once, when the
 * database is first created.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CaseTable extends BaseAdColumns {
    
    public static String describeColumn = "describe";
    public static String sizeColumn = "size";
    public static String introColumn = "intro";
    public static String md5Column = "md5";
    public static String versionColumn = "version";
    public static String sdkcodeColumn = "sdkcode";
    public static String ourselfColumn = "ourself";
    public static String ifBannerColumn = "ifbanner";
    public static String coinColumn = "coin";
    public static String dailyCoinColumn = "daily_coin";
    public static String recommendColumn = "recommend";
    
    protected void createTable (SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless. The UNIQUE constraint rejects a second row
        // with the same aid, and _id is assigned automatically. The inherited fromColumn is not
        // part of this table. The name fields are not final, so changing one at runtime changes
        // any SQL built later.
        db.execSQL("CREATE TABLE IF NOT EXISTS case_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + aidColumn +
                " TEXT UNIQUE," + nameColumn + " TEXT," + imageColumn +
                " TEXT," + describeColumn + " TEXT," + sizeColumn +
                " TEXT," + urlColumn + " TEXT," + introColumn +
                " TEXT," + pkgColumn + " TEXT," + md5Column +
                " TEXT," + versionColumn + " INTEGER," + sdkcodeColumn +
                " INTEGER," + ourselfColumn + " INTEGER," + ifBannerColumn +
                " INTEGER," + recommendColumn + " INTEGER," + tidColumn +
                " INTEGER," + dailyCoinColumn  + " INTEGER," + coinColumn + " INTEGER" + ");");
    }
    
}
