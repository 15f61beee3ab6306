package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.NotifyTable;
import com.melnefen.newad.core.support.AdHelper;

/**
 * Feed ad, always type 3, stored in NotifyTable through column names that differ from the field
 * names.
 */
public class FeedAd extends BaseAd {

	public String summary;
	public String sourceUrl;
	public String headline;
	public int impressions;

	public long expireTime;
	public int layoutStyle;

	public int weight;
	public int clicks;
	public boolean enabled;
	public int rank;

	public FeedAd() {
		super();
		this.type = 3;
	}

	/**
	 * Reads the cursor's current row. The column mapping must match toContentValues exactly, or
	 * fields swap after a round trip.
	 */
	public FeedAd(Cursor cursor) {
		super();
		this.type = 3;
		this.id = cursor.getString(cursor.getColumnIndex(NotifyTable.aidColumn));
		this.sourceUrl = cursor.getString(cursor.getColumnIndex(NotifyTable.typeColumn));
		this.iconUrl = cursor.getString(cursor.getColumnIndex(NotifyTable.imageColumn));
		// iconUrl and url are kept encrypted in the table and decrypted here.
		this.iconUrl = AdHelper.decryptString(iconUrl);
		this.name = cursor.getString(cursor.getColumnIndex(NotifyTable.nameColumn));
		this.headline = cursor.getString(cursor.getColumnIndex(NotifyTable.introColumn));
		this.url = cursor.getString(cursor.getColumnIndex(NotifyTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.packageName = cursor.getString(cursor.getColumnIndex(NotifyTable.pkgColumn));
		this.summary = cursor.getString(cursor.getColumnIndex(NotifyTable.md5Column));
		this.impressions = cursor.getInt(cursor.getColumnIndex(NotifyTable.ourselfColumn));
		this.clicks = cursor.getInt(cursor.getColumnIndex(NotifyTable.cancelableColumn));
		this.rank = cursor.getInt(cursor.getColumnIndex(NotifyTable.versionCodeColumn));
		this.layoutStyle = cursor.getInt(cursor.getColumnIndex(NotifyTable.sdkcodeColumn));
		this.weight = cursor.getInt(cursor.getColumnIndex(NotifyTable.showTimesColumn));
		// Only a stored 1 means enabled; 0 or any other value reads as false.
		this.enabled = cursor.getInt(cursor.getColumnIndex(NotifyTable.wifiDownloadColumn)) == 1;
	}

	/**
	 * Encrypts iconUrl and url and writes enabled as 1 or 0. expireTime is not written, so it
	 * reads back as 0.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(NotifyTable.aidColumn, this.id);
		cv.put(NotifyTable.typeColumn, this.sourceUrl);
		cv.put(NotifyTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(NotifyTable.nameColumn, this.name);
		cv.put(NotifyTable.introColumn, this.headline);
		cv.put(NotifyTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(NotifyTable.pkgColumn, this.packageName);
		cv.put(NotifyTable.md5Column, this.summary);
		cv.put(NotifyTable.ourselfColumn, this.impressions);
		cv.put(NotifyTable.cancelableColumn, this.clicks);
		cv.put(NotifyTable.versionCodeColumn, this.rank);
		cv.put(NotifyTable.sdkcodeColumn, this.layoutStyle);
		cv.put(NotifyTable.showTimesColumn, this.weight);
		cv.put(NotifyTable.wifiDownloadColumn, this.enabled ? 1 : 0);
		return cv;
	}

}
