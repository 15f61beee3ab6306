package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.CaseTable;
import com.melnefen.newad.core.support.AdHelper;

/**
 * Popup ad, always type 5, stored in CaseTable through column names that do not match the field
 * names.
 */
public class PopupAd extends BaseAd {

	public String title;
	public String description;
	public String imageUrl;
	public String buttonText;
	public int showCount;
	public int closeDelay;
	public int clickCount;
	public int width;
	public int startTime;
	public int endTime;
	public int sortIndex;

	public PopupAd() {
		super();
		this.type = 5;
	}

	/**
	 * Reads the cursor's current row. This field-to-column mapping must stay identical to
	 * toContentValues, or values land in the wrong fields after a round trip.
	 */
	public PopupAd(Cursor cursor) {
		super();
		this.type = 5;
		this.id = cursor.getString(cursor.getColumnIndex(CaseTable.aidColumn));
		this.iconUrl = cursor.getString(cursor
				.getColumnIndex(CaseTable.imageColumn));
		// Only iconUrl and url are stored encrypted; every other column is plain.
		this.iconUrl = AdHelper.decryptString(iconUrl);
		this.name = cursor.getString(cursor.getColumnIndex(CaseTable.nameColumn));
		this.imageUrl = cursor.getString(cursor
				.getColumnIndex(CaseTable.describeColumn));
		this.title = cursor.getString(cursor.getColumnIndex(CaseTable.sizeColumn));
		this.url = cursor.getString(cursor.getColumnIndex(CaseTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.description = cursor.getString(cursor
				.getColumnIndex(CaseTable.introColumn));
		this.packageName = cursor.getString(cursor
				.getColumnIndex(CaseTable.pkgColumn));
		this.buttonText = cursor.getString(cursor
				.getColumnIndex(CaseTable.md5Column));
		this.showCount = cursor.getInt(cursor
				.getColumnIndex(CaseTable.versionColumn));
		this.clickCount = cursor.getInt(cursor
				.getColumnIndex(CaseTable.sdkcodeColumn));
		this.startTime = cursor.getInt(cursor
				.getColumnIndex(CaseTable.ifBannerColumn));
		this.endTime = cursor.getInt(cursor
				.getColumnIndex(CaseTable.coinColumn));
		this.closeDelay = cursor.getInt(cursor
				.getColumnIndex(CaseTable.recommendColumn));
		this.priority = cursor.getInt(cursor
				.getColumnIndex(CaseTable.tidColumn));
		this.sortIndex = cursor.getInt(cursor
				.getColumnIndex(CaseTable.dailyCoinColumn));
	}

	/**
	 * Inverse of the cursor constructor; encrypts iconUrl and url before storing. width is not
	 * written, so it reads back as 0.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(CaseTable.aidColumn, this.id);
		cv.put(CaseTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(CaseTable.nameColumn, this.name);
		cv.put(CaseTable.describeColumn, this.imageUrl);
		cv.put(CaseTable.sizeColumn, this.title);
		cv.put(CaseTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(CaseTable.introColumn, this.description);
		cv.put(CaseTable.pkgColumn, this.packageName);
		cv.put(CaseTable.md5Column, this.buttonText);
		cv.put(CaseTable.versionColumn, this.showCount);
		cv.put(CaseTable.sdkcodeColumn, this.clickCount);
		cv.put(CaseTable.ifBannerColumn, this.startTime);
		cv.put(CaseTable.coinColumn, this.endTime);
		cv.put(CaseTable.recommendColumn, this.closeDelay);
		cv.put(CaseTable.tidColumn, this.priority);
		cv.put(CaseTable.dailyCoinColumn, this.sortIndex);
		return cv;
	}
}
