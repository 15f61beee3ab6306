/*
 * Static, synchronized storage layer over one SQLite database whose tables hold ad cases, image
 * ads, notifications, download records, shortcuts, per-package run times, a saved timestamp and
 * type settings. Before using the shared helper, each public method calls ensureDatabase, directly
 * or, for increaseNotifyCount, through queryNotify. Each call then opens a database for itself and
 * closes it in a finally block. Exceptions are printed and swallowed, so callers get a default
 * result instead: 0, -1, false, null, or an empty or partly filled collection. The case queries
 * read the download table through queryDownloadMap first, then filter case rows against the device
 * SDK level and installed packages.
 */
package com.melnefen.newad.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.melnefen.newad.core.model.AdSetting;
import com.melnefen.newad.core.model.AppAd;
import com.melnefen.newad.core.model.BaseAd;
import com.melnefen.newad.core.model.DownloadAd;
import com.melnefen.newad.core.model.FeedAd;
import com.melnefen.newad.core.model.ImageAd;
import com.melnefen.newad.core.model.PopupAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.support.AppPriorityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AdDatabase {

	/**
	 * Shared by every method and created lazily by ensureDatabase from the first caller's context.
	 * Each method opens its own database from it and closes it before returning, so no connection
	 * is kept between calls.
	 */
	private static DataDbHelper helper;
	
	/**
	 * Inserts every ad in one transaction and counts the inserts that returned a row id.
	 * SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so a failed row lowers
	 * the count without stopping the loop. The transaction is committed only if no exception
	 * escapes the loop.
	 */
	public static synchronized int insertCases(Context context, ArrayList<PopupAd> models) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		int insertCount = 0;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();

			int size = models.size();
			for (int i = 0; i < size; i++) {
				long pkId = db.insert("case_table", null, models.get(i)
						.toContentValues());
				if (pkId > -1) {
					insertCount ++;
				}
			}
			// Without this call, endTransaction in the finally block rolls back every insert made
			// above.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
		return insertCount;
	}
	
	/**
	 * Deletes every case row and returns how many were removed, or 0 if an error occurs.
	 */
	public static synchronized int clearCases(Context context) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int deleteRows = db.delete("case_table", null, null);
			return deleteRows;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return 0;
	}
	
	/**
	 * Replaces the table's contents with one row holding timeStamp. The delete and the insert
	 * share a transaction, so an exception between them rolls the delete back and the old row
	 * stays.
	 */
	public static synchronized void saveRecord(Context context, long timeStamp) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete("record_table", null, null);
			ContentValues values = new ContentValues();
			values.put(RecordTable.timeColumn, timeStamp);
			db.insert("record_table", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Inserts all image ads in one transaction. Unlike insertCases, it does not check or report
	 * the result of each insert.
	 */
	public static synchronized void insertPicAds(Context context, ArrayList<ImageAd> picAds) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();

			for (int i = 0, length = picAds.size(); i < length; i++) {
				db.insert("pic_ad_table", null, picAds.get(i)
						.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Writes one download row and returns its new row id, or -1 on failure. The URL is stored as
	 * AdHelper.encryptString's output, the ad's priority goes into the tid column and its type
	 * into the from column. queryDownloadByPackage later filters on that from column.
	 */
	public static synchronized long insertDownload(Context context, BaseAd downloadAd) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		long pkId = -1;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(DownloadTable.aidColumn, downloadAd.id);
			values.put(DownloadTable.urlColumn, AdHelper.encryptString(downloadAd.url));
			values.put(DownloadTable.tidColumn, downloadAd.priority);
			values.put(DownloadTable.pkgColumn, downloadAd.packageName);
			values.put(DownloadTable.fromColumn, downloadAd.type);
			pkId = db.insert("download_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return pkId;
	}

	/**
	 * Sets the saved file path on every download row whose aid equals id, and returns the number
	 * of rows changed. The result is 0 when no row matches.
	 */
	public static synchronized int updateDownloadState(Context context, String id,
			String saveFilePath) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		int rows = 0;
		try {
			db = helper.getWritableDatabase();

			ContentValues updateValues = new ContentValues();
			updateValues.put(DownloadTable.saveFileColumn, saveFilePath);

			rows = db.update("download_table", updateValues,
					DownloadTable.aidColumn + "=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		return rows;
	}
	
	/**
	 * Records the total and downloaded byte counts on the download rows matching id. It returns
	 * the number of rows updated.
	 */
	public static synchronized int updateDownloadTimes(Context context, String id, long totalSize,
			long downloadedSize) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		int rows = 0;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(DownloadTable.sizeColumn, totalSize);
			values.put(DownloadTable.currentSizeColumn, downloadedSize);

			rows = db.update("download_table", values,
					DownloadTable.aidColumn + "=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		return rows;
	}
	
	/**
	 * Removes download rows by package name, not by ad id, so every row for that package is
	 * deleted at once.
	 */
	public static synchronized int deleteDownload(Context context, String packageName) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		int deleteCount = 0;
		try {
			db = helper.getWritableDatabase();

			deleteCount = db.delete("download_table",
					DownloadTable.pkgColumn + "=?", new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		return deleteCount;
	}
	
	/**
	 * Returns only the first case row for the package, or null if there is none. String.valueOf
	 * turns a null package name into the text "null", so that text is what gets matched.
	 */
	public static synchronized PopupAd queryCase(Context context, String packageName) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PopupAd model = null;
		try {
			db = helper.getReadableDatabase();

			cursor = db.rawQuery("select * from case_table where "
					+ CaseTable.pkgColumn + " = ?", new String[] { String.valueOf(packageName) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					model = new PopupAd(cursor);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return model;
	}
	
	/**
	 * A type of -1 selects the first 15 rows by _id. Any other value selects rows whose tid equals
	 * type, and that value is written straight into the SQL as a number. The 15-row limit applies
	 * before filtering, so fewer than 15 ads can come back.
	 */
	public static synchronized ArrayList<PopupAd> queryCaseList(Context context, int type) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<PopupAd> caseList = new ArrayList<PopupAd>(); 
		
		try {
			// Read before this method opens its own database. queryDownloadMap opens and closes
			// its own connection, and the shared class lock lets this nested synchronized call go
			// ahead.
			HashMap<String, AppAd> downloadMap = queryDownloadMap(context);
			
			db = helper.getReadableDatabase();
			String sql = "select * from case_table";
			sql+= (type == -1) ? " order by _id asc limit 15" : " where " + CaseTable.tidColumn + " = " + type;
			cursor = db.rawQuery(sql, null);
			PackageManager manager = context.getPackageManager();
			int versionCode = 0;
			int sdkVersion = Build.VERSION.SDK_INT;
			while (cursor.moveToNext()) {
				PopupAd fullScreenAd = new PopupAd(cursor);
				// skip ads needing a newer SDK; keep apps not installed, outdated or already downloaded
				if(sdkVersion >= fullScreenAd.sdkCode){
					if(manager.getLaunchIntentForPackage(fullScreenAd.packageName) == null){
						// Each kept ad is built again from the current cursor row, so the list
						// holds objects separate from the one used for the checks.
						caseList.add(new PopupAd(cursor));
					}
					else{
						versionCode = AdHelper.getVersionCode(manager, fullScreenAd.packageName);
						// Example: installed version 3 and ad version 5 keeps the row. If
						// getVersionCode yields -1, this test is skipped and only the download-map
						// test can keep the row.
						if (versionCode != -1 && fullScreenAd.versionCode > versionCode) {
							caseList.add(new PopupAd(cursor));
						}else if(downloadMap.containsKey(fullScreenAd.id)) {
							caseList.add(new PopupAd(cursor));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		// Sorting runs after the database is closed. It runs only for a non-empty list, so an
		// empty result skips creating the comparator.
		if(caseList.size() > 0)
			Collections.sort(caseList, new AppPriorityComparator(context));
		return caseList;
	}
	
	/**
	 * Reads every case row without a limit. When ifFilter is false, the newer-version test is
	 * turned off, so an installed app is kept only if its id has a download record.
	 */
	public static synchronized ArrayList<PopupAd> queryCaseListFiltered(Context context, boolean ifFilter) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<PopupAd> caseList = new ArrayList<PopupAd>(); 
		try {
			HashMap<String, AppAd> downloadMap = queryDownloadMap(context);
			
			db = helper.getReadableDatabase();
			String sql = "select * from case_table";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				PackageManager manager = context.getPackageManager();
				int versionCode = 0;
				int sdkVersion = Build.VERSION.SDK_INT;
				while (cursor.moveToNext()) {
					PopupAd fullScreenAd = new PopupAd(cursor);
					if(sdkVersion >= fullScreenAd.sdkCode){
						if(manager.getLaunchIntentForPackage(fullScreenAd.packageName) == null){
							caseList.add(new PopupAd(cursor));
						}else{
							versionCode = AdHelper.getVersionCode(manager, fullScreenAd.packageName);
							if (ifFilter && versionCode != -1 && fullScreenAd.versionCode > versionCode) {
								caseList.add(new PopupAd(cursor));
							}else if(downloadMap.containsKey(fullScreenAd.id)){
								caseList.add(new PopupAd(cursor));									
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		if(caseList.size() > 0)
			Collections.sort(caseList, new AppPriorityComparator(context));
		return caseList;
	}
	
	/**
	 * Calls queryNotify before using helper. For a null id or a missing row, it returns 0 before
	 * helper is touched. Otherwise queryNotify has already called ensureDatabase. The read and the
	 * write are separate connections, but both run under this method's class lock.
	 */
	public static synchronized int increaseNotifyCount(Context context,  String id) {
		
		FeedAd notify = queryNotify(context, id);
		if(notify == null){
			return 0;
		}
		SQLiteDatabase db = null;
		int updateCount = 0;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			// Stores the show count read by queryNotify plus one. For example, 4 is written back
			// as 5.
			values.put(NotifyTable.showTimesColumn, notify.showTimes + 1);
			updateCount = db.update("notify_table", values,
					NotifyTable.aidColumn + "=?", new String[] { id });
			return updateCount;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return updateCount;
	}
	
	/**
	 * Wraps a single insert in a transaction and returns the new row id, or -1.
	 */
	public static synchronized long insertNotify(Context context, FeedAd notify) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		long pkId = -1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			pkId = db.insert("notify_table", null, notify.toContentValues());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
		return pkId;
	}
	
	/**
	 * Considers only rows whose ifBanner column is 1. It applies the same keep rules as
	 * queryCaseList, but keeps rows in cursor order without sorting them.
	 */
	public static synchronized ArrayList<PopupAd> queryCasesToShow(Context context) {
		
		ensureDatabase(context);
	
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<PopupAd> caseList = new ArrayList<PopupAd>();
		try {
			
			HashMap<String, AppAd> downloadMap = queryDownloadMap(context);
			
			db = helper.getReadableDatabase();
			String sql = "select * from case_table where " + CaseTable.ifBannerColumn + "=1";
			cursor = db.rawQuery(sql, null);
			PackageManager manager = context.getPackageManager();
			int versionCode = 0;
			int sdkVersion = Build.VERSION.SDK_INT;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PopupAd fullScreenAd = new PopupAd(cursor);
					if(sdkVersion >= fullScreenAd.sdkCode){
						if(manager.getLaunchIntentForPackage(fullScreenAd.packageName) == null){
							caseList.add(new PopupAd(cursor));
						}
						else{
							versionCode = AdHelper.getVersionCode(manager, fullScreenAd.packageName);
							if (versionCode != -1 && fullScreenAd.versionCode > versionCode) {
								caseList.add(new PopupAd(cursor));
							}else if(downloadMap.containsKey(fullScreenAd.id)){
								caseList.add(new PopupAd(cursor));
							}
						}
						// This check sits inside the SDK branch, so the loop stops at the first
						// row that passes the SDK test after 5 ads are collected. For example, if
						// the fifth ad is added on row 8, the loop stops there.
						if(caseList.size() >= 5) 
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return caseList;
	}
	
	/**
	 * A null id returns null at once, without creating the helper or opening the database.
	 * Otherwise it returns the first matching row as a FeedAd.
	 */
	public static synchronized FeedAd queryNotify(Context context, String id) {
		
		FeedAd notify = null;
		if (id == null) {
			return notify;
		} 
	
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from notify_table where "
					+ NotifyTable.aidColumn + " = ?", new String[] { id });
			while (cursor.moveToNext()) {
				notify = new FeedAd(cursor);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return notify;
	}
	
	/**
	 * Returns up to maxCount image ads. Rows of type "url" are always eligible. Other rows are
	 * eligible only if their package has no launch intent.
	 */
	public static synchronized ArrayList<ImageAd> queryPicAds(Context context, int maxCount) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<ImageAd> result = new ArrayList<ImageAd>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from pic_ad_table";
			cursor = db.rawQuery(sql, null);

			PackageManager manager = context.getPackageManager();
			ImageAd ad = null;
			int sdkVersion = Build.VERSION.SDK_INT;
			while (cursor.moveToNext()) {
				ad = new ImageAd(cursor);
				// Because of the && short-circuit, sdkCode is parsed only for "apk" rows. A
				// non-numeric value throws NumberFormatException, which the outer catch handles.
				// The loop then ends, and the ads collected so far are returned.
				if("apk".equals(ad.appType) && sdkVersion < Integer.parseInt(ad.sdkCode)){
					continue;
				}
				if("url".equals(ad.appType) || manager.getLaunchIntentForPackage(ad.packageName) == null)
					result.add(ad);
				// With a maxCount of 0, the loop stops after the first row that is not skipped,
				// whether or not it was added.
				if(result.size() >= maxCount)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Empties the image ad table and returns the number of rows removed.
	 */
	public static synchronized int deletePicAds(Context context) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		int deleteCount = 0;
		try {
			db = helper.getWritableDatabase();

			deleteCount = db.delete("pic_ad_table", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		return deleteCount;
	}
	
	/**
	 * Returns every type row as an AdSetting, in cursor order.
	 */
	public static synchronized ArrayList<AdSetting> queryTypes(Context context) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<AdSetting> types = new ArrayList<AdSetting>(); 
		
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from type_table";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				types.add(new AdSetting(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return types;
	}

	/**
	 * Returns the first download row whose aid matches id, built with the PackageManager, or null
	 * if none matches.
	 */
	public static synchronized AppAd queryDownloadById(Context context, String id) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		AppAd downloadAd = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from download_table where "
					+ DownloadTable.aidColumn + " = ?", new String[] { String.valueOf(id) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PackageManager manager = context.getPackageManager();
					downloadAd = new AppAd(manager, cursor);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return downloadAd;
	}
	
	/**
	 * The package name is bound as a parameter. The from value is written into the SQL as a
	 * number, and the row must match both. Only the first matching row is returned.
	 */
	public static synchronized AppAd queryDownloadByPackage(Context context, String packageName,
			int from) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		AppAd model = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from download_table where "
					+ DownloadTable.pkgColumn + " = ? and "
					+ DownloadTable.fromColumn + " = " + from, new String[] { String.valueOf(packageName) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PackageManager manager = context.getPackageManager();
					model = new AppAd(manager, cursor);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return model;
	}
	
	/**
	 * Keys each download by AppAd.id. If two rows share an id, the later row in the cursor
	 * replaces the earlier one. The case queries only call containsKey on the result.
	 */
	public static synchronized HashMap<String, AppAd> queryDownloadMap(Context context) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		HashMap<String, AppAd> downloadMap = new HashMap<String, AppAd>();
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from download_table", null);
			PackageManager manager = context.getPackageManager();
			AppAd model = null;
			while (cursor.moveToNext()) {
				model = new AppAd(manager, cursor);
				downloadMap.put(model.id, model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return downloadMap;
	}
	
	/**
	 * Returns true only when the insert produced a row id. A failed insert gives -1, and a thrown
	 * error leaves the result false.
	 */
	public static synchronized boolean insertShortcut(Context context, DownloadAd shortcut) {

		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = shortcut.toContentValues();
			long pkId = db.insert("shortcut_table", null, values);
			result = pkId > -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Returns the first shortcut row whose aid matches id, or null if none matches.
	 */
	public static synchronized DownloadAd queryShortcut(Context context, String id) {
		ensureDatabase(context);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		DownloadAd downloadAd = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from shortcut_table where "
					+ ShortcutTable.aidColumn + " = ?", new String[] { String.valueOf(id) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					downloadAd = new DownloadAd(cursor);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return downloadAd;
	}
	
	/**
	 * Used as a set: every value is null and the keys are the aid column values. Callers must use
	 * containsKey, because get returns null for present keys too.
	 */
	public static synchronized HashMap<String, DownloadAd> queryShortcutMap(Context context) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		HashMap<String, DownloadAd> shortcutMap = new HashMap<String, DownloadAd>();
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from shortcut_table", null);
			if(cursor != null){
				while (cursor.moveToNext()) {
					shortcutMap.put(cursor.getString(cursor.getColumnIndex(ShortcutTable.aidColumn)), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return shortcutMap;
	}
	
	/**
	 * Adds a row for the package with its last-run column set to the constant 3. It returns the
	 * new row id, or -1 if the insert fails.
	 */
	public static synchronized long insertPoint(Context context, String packageName) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		long pkId = -1;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(PointTable.pkgColumn, packageName);
			values.put(PointTable.lastRunColumn, 3L);
			pkId = db.insert("point_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return pkId;
	}
	
	/**
	 * Returns the last-run value of the first row for the package. If there is no row or an error
	 * occurs, it returns 0, so the result alone cannot tell a missing package from a stored 0.
	 */
	public static synchronized long queryPoint(Context context, String packageName) {
		
		ensureDatabase(context);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long lastRun = 0;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from point_table where "
					+ PointTable.pkgColumn + " = ?", new String[] { String.valueOf(packageName) });
			if (cursor != null && cursor.moveToNext()) {
				lastRun = cursor.getLong(cursor.getColumnIndex(PointTable.lastRunColumn));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return lastRun;
	}
	
	/**
	 * Stamps every row for the package with the current wall-clock time in milliseconds. It
	 * returns the number of rows changed, which is 0 if insertPoint was never called for that
	 * package.
	 */
	public static synchronized int updatePointTime(Context context, String packageName) {
		
		ensureDatabase(context);

		SQLiteDatabase db = null;
		int rows = 0;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			long lastRun = System.currentTimeMillis();
			values.put(PointTable.lastRunColumn, lastRun);

			rows = db.update("point_table", values,
					PointTable.pkgColumn + "=?", new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		return rows;
	}
	
	/**
	 * Builds the helper on the first call only. The context passed on later calls is ignored, and
	 * every method shares the helper built from the first context.
	 */
	private static synchronized void ensureDatabase(Context context) {
		
		if(helper == null){
			helper = new DataDbHelper(context);
		}
		if(helper == null){
			throw new RuntimeException("initial db fail!");
		}
	}
}
