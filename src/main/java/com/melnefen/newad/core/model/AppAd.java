/*
 * Models an app ad that is either copied from another ad or loaded from a download table row, with
 * a status derived from the saved file and the installed package. The cursor constructor reads the
 * row, decodes the url, checks whether the file is complete, then asks PackageManager whether the
 * package is installed.
 */
package com.melnefen.newad.core.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.melnefen.newad.core.database.DownloadTable;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.view.AdStatus;

import java.io.File;

public class AppAd extends BaseAd {

	public boolean isOpened = false;
	public String filePath;
	public long downloadedBytes;
	public long totalBytes;
	public int versionCode;
	public boolean downloaded;
	public int status;

	/**
	 * Copies only the shared fields id, priority, url, packageName and type; the download fields
	 * keep their defaults.
	 */
	public AppAd(BaseAd base) {
		this.id = base.id;
		this.priority = base.priority;
		this.url = base.url;
		this.packageName = base.packageName;
		this.type = base.type;
	}

	public AppAd(PackageManager pm, Cursor cursor) {
		this.id = cursor
				.getString(cursor.getColumnIndex(DownloadTable.aidColumn));
		this.priority = cursor.getInt(cursor
				.getColumnIndex(DownloadTable.tidColumn));
		this.url = cursor.getString(cursor
				.getColumnIndex(DownloadTable.urlColumn));
		this.url = AdHelper.decryptString(this.url);
		this.packageName = cursor.getString(cursor
				.getColumnIndex(DownloadTable.pkgColumn));
		this.filePath = cursor.getString(cursor
				.getColumnIndex(DownloadTable.saveFileColumn));
		this.downloadedBytes = cursor.getLong(cursor
				.getColumnIndex(DownloadTable.currentSizeColumn));
		this.totalBytes = cursor.getLong(cursor
				.getColumnIndex(DownloadTable.sizeColumn));
		this.versionCode = cursor.getInt(cursor
				.getColumnIndex(DownloadTable.versionCodeColumn));
		this.type = cursor.getInt(cursor
				.getColumnIndex(DownloadTable.fromColumn));

		if (this.filePath == null) {
			this.filePath = "";
		}

		File file = new File(this.filePath);
		if (file.exists() && file.length() > 0) {
			// The file counts as complete only when downloaded bytes reach a known total: 500 of
			// 500 counts, but 300 of 500 or 500 of 0 does not.
			if (downloadedBytes >= totalBytes && totalBytes > 0) {
				downloaded = true;
			} else {
				downloaded = false;
				status = AdStatus.DOWNLOAD_INCOMPLETE;
			}
		}

		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

		// An installed package wins over file state: it becomes UPDATABLE when the row's
		// versionCode exceeds the installed one, for example 12 over 10, and INSTALLED otherwise.
		if (downloaded || launchIntent != null) {
			if (launchIntent == null) {
				this.status = AdStatus.DOWNLOADED;
			} else {
				// version not match
				if (this.versionCode > AdHelper.getVersionCode(pm, this.packageName)) {
					this.status = AdStatus.UPDATABLE;
				} else {
					this.status = AdStatus.INSTALLED;
				}

			}
		}
	}

}
