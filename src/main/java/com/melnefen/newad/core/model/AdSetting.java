/*
 * Copies the id and name columns of the cursor's current row into code and text.
 */
package com.melnefen.newad.core.model;

import android.database.Cursor;

import com.melnefen.newad.core.database.TypeTable;

public class AdSetting {

	public int code;
	public String text;

	public AdSetting(Cursor cursor) {
		this.code = cursor.getInt(cursor.getColumnIndex(TypeTable.idColumn));
		this.text = cursor.getString(cursor.getColumnIndex(TypeTable.nameColumn));
	}
}
