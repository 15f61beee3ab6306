/*
 * Maps a feed ad between a notify table row and ContentValues, with an empty constructor for
 * building one in code. The cursor constructor decodes iconUrl and url and reads the other columns
 * as stored; toContentValues writes the same columns back, encoding those two urls again.
 */
package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.NotifyTable;
import com.melnefen.newad.core.support.AdHelper;

/**
 * Feed ad, always type 3, stored in NotifyTable.
 */
public class FeedAd extends BaseAd {

	public String md5;
	public String appType;
	public String intro;
	public int ourself;

	public long expireTime;
	public int sdkCode;

	public int showTimes;
	public int cancelable;
	public boolean wifiAutoDownload;
	public int versionCode;

	/**
	 * Sets only type; the caller fills the other fields before toContentValues.
	 */
	public FeedAd() {
		super();
		this.type = 3;
	}

	public FeedAd(Cursor cursor) {
		super();
		this.type = 3;
		this.id = cursor.getString(cursor.getColumnIndex(NotifyTable.aidColumn));
		// typeColumn holds the string appType; the numeric type is not stored and is reset on
		// every read.
		this.appType = cursor.getString(cursor.getColumnIndex(NotifyTable.typeColumn));
		this.iconUrl = cursor.getString(cursor.getColumnIndex(NotifyTable.imageColumn));
		// Decoding follows the raw read, matching the encryptString call on the same column in
		// toContentValues.
		this.iconUrl = AdHelper.decryptString(iconUrl);
		this.name = cursor.getString(cursor.getColumnIndex(NotifyTable.nameColumn));
		this.intro = cursor.getString(cursor.getColumnIndex(NotifyTable.introColumn));
		this.url = cursor.getString(cursor.getColumnIndex(NotifyTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.packageName = cursor.getString(cursor.getColumnIndex(NotifyTable.pkgColumn));
		this.md5 = cursor.getString(cursor.getColumnIndex(NotifyTable.md5Column));
		// ourself, cancelable, versionCode, sdkCode and showTimes are plain ints copied as stored,
		// with no range check here.
		this.ourself = cursor.getInt(cursor.getColumnIndex(NotifyTable.ourselfColumn));
		this.cancelable = cursor.getInt(cursor.getColumnIndex(NotifyTable.cancelableColumn));
		this.versionCode = cursor.getInt(cursor.getColumnIndex(NotifyTable.versionCodeColumn));
		this.sdkCode = cursor.getInt(cursor.getColumnIndex(NotifyTable.sdkcodeColumn));
		this.showTimes = cursor.getInt(cursor.getColumnIndex(NotifyTable.showTimesColumn));
		// Only a stored 1 reads as true; 0 or any other value reads as false.
		this.wifiAutoDownload = cursor.getInt(cursor.getColumnIndex(NotifyTable.wifiDownloadColumn)) == 1;
	}

	/**
	 * Encrypts iconUrl and url and writes wifiAutoDownload as 1 or 0. expireTime is not written, so it
	 * reads back as 0.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// priority has no column in this table, so a stored feed ad reads back with priority 0.
		cv.put(NotifyTable.aidColumn, this.id);
		cv.put(NotifyTable.typeColumn, this.appType);
		// name, intro, md5 and packageName are stored as given; only the two urls pass through
		// encryptString.
		cv.put(NotifyTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(NotifyTable.nameColumn, this.name);
		cv.put(NotifyTable.introColumn, this.intro);
		cv.put(NotifyTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(NotifyTable.pkgColumn, this.packageName);
		cv.put(NotifyTable.md5Column, this.md5);
		cv.put(NotifyTable.ourselfColumn, this.ourself);
		cv.put(NotifyTable.cancelableColumn, this.cancelable);
		cv.put(NotifyTable.versionCodeColumn, this.versionCode);
		cv.put(NotifyTable.sdkcodeColumn, this.sdkCode);
		cv.put(NotifyTable.showTimesColumn, this.showTimes);
		cv.put(NotifyTable.wifiDownloadColumn, this.wifiAutoDownload ? 1 : 0);
		return cv;
	}

}
