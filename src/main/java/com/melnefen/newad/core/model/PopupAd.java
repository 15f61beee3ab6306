/*
 * Maps a popup ad between a CaseTable row and ContentValues, with an empty constructor for
 * building one in code. The cursor constructor decodes iconUrl and url; toContentValues writes the
 * same columns back, encoding those two, so every field but type and width is stored.
 */
package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.CaseTable;
import com.melnefen.newad.core.support.AdHelper;

/**
 * Popup ad, always type 5, stored in CaseTable.
 */
public class PopupAd extends BaseAd {

	public String size;
	public String intro;
	public String description;
	public String md5;
	public int versionCode;
	public int recommend;
	public int sdkCode;
	public int width;
	public int ifBanner;
	public int coins;
	public int dailyCoins;

	/**
	 * Sets only type; the caller fills the other fields before toContentValues.
	 */
	public PopupAd() {
		super();
		this.type = 5;
	}

	public PopupAd(Cursor cursor) {
		super();
		this.type = 5;
		this.id = cursor.getString(cursor.getColumnIndex(CaseTable.aidColumn));
		this.iconUrl = cursor.getString(cursor
				.getColumnIndex(CaseTable.imageColumn));
		this.iconUrl = AdHelper.decryptString(iconUrl);
		this.name = cursor.getString(cursor.getColumnIndex(CaseTable.nameColumn));
		// The describe column fills description, which is kept apart from intro; size stays the
		// string stored in the table.
		this.description = cursor.getString(cursor
				.getColumnIndex(CaseTable.describeColumn));
		this.size = cursor.getString(cursor.getColumnIndex(CaseTable.sizeColumn));
		this.url = cursor.getString(cursor.getColumnIndex(CaseTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.intro = cursor.getString(cursor
				.getColumnIndex(CaseTable.introColumn));
		this.packageName = cursor.getString(cursor
				.getColumnIndex(CaseTable.pkgColumn));
		this.md5 = cursor.getString(cursor
				.getColumnIndex(CaseTable.md5Column));
		// The version column holds versionCode; it, sdkCode, ifBanner, coins and recommend are
		// plain ints copied as stored.
		this.versionCode = cursor.getInt(cursor
				.getColumnIndex(CaseTable.versionColumn));
		this.sdkCode = cursor.getInt(cursor
				.getColumnIndex(CaseTable.sdkcodeColumn));
		this.ifBanner = cursor.getInt(cursor
				.getColumnIndex(CaseTable.ifBannerColumn));
		this.coins = cursor.getInt(cursor
				.getColumnIndex(CaseTable.coinColumn));
		this.recommend = cursor.getInt(cursor
				.getColumnIndex(CaseTable.recommendColumn));
		// priority comes from the tid column and goes back to it in toContentValues.
		this.priority = cursor.getInt(cursor
				.getColumnIndex(CaseTable.tidColumn));
		this.dailyCoins = cursor.getInt(cursor
				.getColumnIndex(CaseTable.dailyCoinColumn));
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// width has no column, so a stored popup reads back with width 0.
		cv.put(CaseTable.aidColumn, this.id);
		// Only iconUrl and url pass through encryptString; md5, size and the text fields are
		// stored as given.
		cv.put(CaseTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(CaseTable.nameColumn, this.name);
		cv.put(CaseTable.describeColumn, this.description);
		cv.put(CaseTable.sizeColumn, this.size);
		cv.put(CaseTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(CaseTable.introColumn, this.intro);
		cv.put(CaseTable.pkgColumn, this.packageName);
		cv.put(CaseTable.md5Column, this.md5);
		cv.put(CaseTable.versionColumn, this.versionCode);
		cv.put(CaseTable.sdkcodeColumn, this.sdkCode);
		cv.put(CaseTable.ifBannerColumn, this.ifBanner);
		cv.put(CaseTable.coinColumn, this.coins);
		cv.put(CaseTable.recommendColumn, this.recommend);
		cv.put(CaseTable.tidColumn, this.priority);
		cv.put(CaseTable.dailyCoinColumn, this.dailyCoins);
		return cv;
	}
}
