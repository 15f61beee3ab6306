/*
 * Maps a picture ad between server JSON, the picture ad table and ContentValues. Its numeric type
 * is not fixed: the JSON constructor takes it from the caller, and the table keeps it in the from
 * column, which the cursor constructor reads back. iconUrl, url and tanImageUrl are encoded on
 * write and decoded on read.
 */
package com.melnefen.newad.core.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnefen.newad.core.database.PicAdTable;
import com.melnefen.newad.core.support.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAd extends BaseAd {

	public String appType;
	public String intro;
	public String sdkCode;

	public String tanImageUrl;
	public long sizeBytes;

	/**
	 * Leaves every field, type included, at its default, so type is 0 until set.
	 */
	public ImageAd() {
		super();
	}

	public ImageAd(Cursor cursor) {
		super();
		this.id = cursor.getString(cursor.getColumnIndex(PicAdTable.aidColumn));
		this.name = cursor.getString(cursor.getColumnIndex(PicAdTable.nameColumn));
		this.appType = cursor.getString(cursor.getColumnIndex(PicAdTable.typeColumn));
		this.iconUrl = cursor.getString(cursor.getColumnIndex(PicAdTable.imageColumn));
		this.iconUrl = AdHelper.decryptString(iconUrl);
		this.url = cursor.getString(cursor.getColumnIndex(PicAdTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.intro = cursor.getString(cursor.getColumnIndex(PicAdTable.introColumn));
		this.packageName = cursor.getString(cursor.getColumnIndex(PicAdTable.pkgColumn));
		this.sdkCode = cursor.getString(cursor.getColumnIndex(PicAdTable.sdkcodeColumn));
		this.tanImageUrl = cursor.getString(cursor.getColumnIndex(PicAdTable.imageTanColumn));
		this.tanImageUrl = AdHelper.decryptString(this.tanImageUrl);
		this.type = cursor.getInt(cursor.getColumnIndex(PicAdTable.fromColumn));
		this.sizeBytes = cursor.getLong(cursor.getColumnIndex(PicAdTable.sizeColumn));
	}

	public ImageAd(JSONObject object, int adType) {
		super();

		// The first missing key ends the reads and the exception is only printed, so later fields
		// keep their defaults; for example, a response lacking sizebytes keeps sizeBytes at 0 with
		// everything else set.
		try {
			this.id = object.getString("id");
			this.name = object.getString("name");
			this.appType = object.getString("type");
			// The image key fills iconUrl, and image_tan fills tanImageUrl.
			this.iconUrl = object.getString("image");
			this.url = object.getString("url");
			this.intro = object.getString("intro");
			if (object.has("packname")) this.packageName = object.getString("packname");
			this.sdkCode = object.getString("sdkcode");
			this.tanImageUrl = object.getString("image_tan");
			this.sizeBytes = object.getLong("sizebytes");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Assigned after the try, so type is adType even when parsing failed.
		this.type = adType;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(PicAdTable.aidColumn, this.id);
		cv.put(PicAdTable.nameColumn, this.name);
		cv.put(PicAdTable.typeColumn, this.appType);
		cv.put(PicAdTable.imageColumn, AdHelper.encryptString(this.iconUrl));
		cv.put(PicAdTable.urlColumn, AdHelper.encryptString(this.url));
		cv.put(PicAdTable.introColumn, this.intro);
		cv.put(PicAdTable.pkgColumn, this.packageName);
		cv.put(PicAdTable.sdkcodeColumn, this.sdkCode);
		cv.put(PicAdTable.sizeColumn, this.sizeBytes);
		// typeColumn holds appType, the string, while fromColumn holds the numeric type.
		cv.put(PicAdTable.fromColumn, this.type);
		cv.put(PicAdTable.imageTanColumn, AdHelper.encryptString(this.tanImageUrl));
		return cv;
	}
}
