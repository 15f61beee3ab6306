/*
 * Models a type 6 ad that moves between server JSON, the shortcut table and ContentValues. The
 * JSON constructor reads server keys, and the cursor constructor reads table columns and decodes
 * url and iconUrl. toContentValues writes the same columns back, with those two encoded and
 * booleans stored as 1 or 0.
 */
package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.ShortcutTable;
import com.melnefen.newad.core.support.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAd extends BaseAd {

	public String appType;
	public String intro;
	public String sdkCode;
	public boolean ask;
	public boolean autoStart = true;
	public boolean wifiAutoDownload = false;

	public DownloadAd(JSONObject object) {

		// The first missing or mistyped key throws and ends the reads, leaving later fields at
		// their defaults, and the exception is only printed.
		try {
			this.id = object.getString("id");
			this.name = object.getString("name");
			this.appType = object.getString("type");
			this.url = object.getString("url");
			this.iconUrl = object.getString("icon");
			// packname is optional, so its absence leaves packageName null without stopping the
			// reads after it.
			if (object.has("packname")) this.packageName = object.getString("packname");
			this.intro = object.getString("intro");
			this.sdkCode = object.getString("sdkcode");
			// Only a value of 1 sets ask or wifiAutoDownload; any other number makes them false.
			this.ask = object.getInt("install") == 1;
			this.wifiAutoDownload = object.getInt("wifiauto") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the try, so type is 6 even when parsing stopped early.
		this.type = 6;
	}

	public DownloadAd(Cursor cursor) {
		this.type = 6;
		this.id = cursor.getString(cursor.getColumnIndex(ShortcutTable.aidColumn));
		this.name = cursor.getString(cursor.getColumnIndex(ShortcutTable.nameColumn));
		this.appType = cursor.getString(cursor.getColumnIndex(ShortcutTable.typeColumn));
		this.url = cursor.getString(cursor.getColumnIndex(ShortcutTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.iconUrl = cursor.getString(cursor.getColumnIndex(ShortcutTable.imageColumn));
		this.iconUrl = AdHelper.decryptString(this.iconUrl);
		this.packageName = cursor.getString(cursor.getColumnIndex(ShortcutTable.pkgColumn));
		this.intro = cursor.getString(cursor.getColumnIndex(ShortcutTable.introColumn));
		this.sdkCode = cursor.getString(cursor.getColumnIndex(ShortcutTable.sdkcodeColumn));
		this.ask = cursor.getInt(cursor.getColumnIndex(ShortcutTable.askColumn)) == 1;
		// autoStart comes only from the created column; the JSON constructor leaves it true.
		this.autoStart = cursor.getInt(cursor.getColumnIndex(ShortcutTable.createdColumn)) == 1;
		this.wifiAutoDownload = cursor.getInt(cursor.getColumnIndex(ShortcutTable.wifiDownloadColumn)) == 1;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(ShortcutTable.aidColumn, this.id);
		cv.put(ShortcutTable.nameColumn, this.name);
		// typeColumn holds the string appType; the numeric type is not stored.
		cv.put(ShortcutTable.typeColumn, this.appType);
		cv.put(ShortcutTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(ShortcutTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(ShortcutTable.pkgColumn, this.packageName);
		cv.put(ShortcutTable.introColumn, this.intro);
		cv.put(ShortcutTable.sdkcodeColumn, this.sdkCode);
		cv.put(ShortcutTable.askColumn, ask ? 1 : 0);
		cv.put(ShortcutTable.createdColumn, autoStart ? 1 : 0);
		cv.put(ShortcutTable.wifiDownloadColumn, wifiAutoDownload ? 1 : 0);
		return cv;
	}

}
