/*
 * Defines type_table, the category list, which DataDbHelper seeds at creation.
 */
package com.melnefen.newad.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TypeTable implements BaseColumns {

    public static String idColumn = "id";
    public static String nameColumn = "name";
    
    protected void createTable(SQLiteDatabase db) {
        // id is a separate UNIQUE integer beside the automatic _id, so fixed category ids such as
        // -1 can be stored and looked up.
        db.execSQL("CREATE TABLE IF NOT EXISTS type_table(" + BaseColumns._ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT,"  + idColumn + " INTEGER UNIQUE,"
                + nameColumn + " TEXT" + ");");
    }
    
}
