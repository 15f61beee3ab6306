/*
 * Defines point_table, with one row per package name and its last_run time. It implements
 * BaseColumns directly, so it has none of the ad columns.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PointTable implements BaseColumns {

    public static String pkgColumn = "pkg";
    public static String lastRunColumn = "last_run";

    protected void createTable(SQLiteDatabase db) {
        // pkg is UNIQUE, so recording a new time for a known package needs an update or a replace
        // rather than a second insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS point_table(" + BaseColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + pkgColumn
                + " TEXT UNIQUE," + lastRunColumn
                + " LONG" + ");");
    }

}
