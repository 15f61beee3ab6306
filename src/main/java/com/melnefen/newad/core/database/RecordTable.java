/*
 * Defines record_table, which holds only an auto-numbered _id and a time stored in a LONG column.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class RecordTable implements BaseColumns {

    public static String timeColumn = "time";
    
    protected void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS record_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + timeColumn + " LONG" + ");");
    }

}
