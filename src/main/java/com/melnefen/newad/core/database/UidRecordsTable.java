/*
 * Defines records_table, a set of unique uid strings held in the _uid column. The class name and
 * the table name differ.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class UidRecordsTable implements BaseColumns {

    public static String uidColumn = "_uid";
    
    protected void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + uidColumn + " TEXT UNIQUE" + ");");
    }

}
