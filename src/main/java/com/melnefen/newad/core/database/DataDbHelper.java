/*
 * Opens the SQLite database "data_db" at schema version 1. On first creation it builds every table
 * through each class's createTable, then seeds type_table with three named categories whose ids
 * are -1, 1 and 2.
 */
package com.melnefen.newad.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DataDbHelper extends SQLiteOpenHelper{

    public DataDbHelper(Context context) {
        super(context, "data_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new NotifyTable().createTable(db);
        new RecordTable().createTable(db);
        new CaseTable().createTable(db);
        new ShortcutTable().createTable(db);
        new PicAdTable().createTable(db);
        new TypeTable().createTable(db);
        new DownloadTable().createTable(db);
        new PointTable().createTable(db);
        new UidRecordsTable().createTable(db);
        
        // A fresh ContentValues for each row keeps values from the previous insert out of the next
        // one. The id column is UNIQUE, so each seeded id must differ.
        ContentValues cv = new ContentValues();
        cv.put(TypeTable.idColumn, -1);
        cv.put(TypeTable.nameColumn, "热门");
        db.insert("type_table", null, cv);
        
        cv = new ContentValues();
        cv.put(TypeTable.idColumn, 1);
        cv.put(TypeTable.nameColumn, "软件");
        db.insert("type_table", null, cv);
        
        cv = new ContentValues();
        cv.put(TypeTable.idColumn, 2);
        cv.put(TypeTable.nameColumn, "游戏");
        db.insert("type_table", null, cv);
    }

    /**
     * Nothing runs on a version change, so raising the version in the constructor leaves existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

}
