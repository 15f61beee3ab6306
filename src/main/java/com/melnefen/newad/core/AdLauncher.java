package com.melnefen.newad.core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.AppAd;
import com.melnefen.newad.core.model.DownloadAd;
import com.melnefen.newad.core.support.AdHelper;

import java.io.File;

public class AdLauncher {

	/**
	 * Handles a shortcut tap. Without an "id" extra, it fetches the notice when registered (id
	 * above -1), otherwise it reschedules the shortcut alarm.
	 */
	public static void openAdFromIntent(Context context, Intent intent, Runnable callback) {
		if (!intent.hasExtra("id")) {
			if (AdController.getAdId(context) > -1L) {
				AdHelper.fetchNotice(context);
			} else {
				AdHelper.scheduleShortcutAlarm(context);
			}
			return;
		}	
		String id = intent.getStringExtra("id");
		DownloadAd ad = AdDatabase.queryShortcut(context, id);
		// For an unknown id, removal of the stale shortcut by its id and the callback happen only
		// when a callback is given.
		if (ad == null) {
            if (callback != null) {
                AdHelper.removeShortcut(context, id);
                callback.run();
            }
			return;
		}
		// With no package name, the ad's url is opened instead.
		if (!(ad.packageName != null && ad.packageName.length() > 0)) {
			AdHelper.openUrl(context, ad.url);
			if (callback != null) {
				callback.run();
			}
			return;
		}
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(ad.packageName);
		// The app is already installed: the shortcut is dropped and the app is launched.
		if (launchIntent != null) {
			AdHelper.removeShortcut(context, ad);
			context.startActivity(launchIntent);
			if (callback != null) {
				callback.run();
			}
			return;
		}
		AppAd appAd = AdDatabase.queryDownloadById(context, ad.id);
		File file = appAd != null ? new File(appAd.filePath) : null;
		// A finished download whose file still exists is installed. Otherwise, the ask flag shows
		// the icon dialog, which receives the callback. Anything else starts a download.
		if (appAd != null && appAd.downloaded && file.exists()) {
			AdHelper.installApk(context, file, appAd.type);
			if (callback != null) {
				callback.run();
			}
		} else {
			if (ad.ask) {
				AdHelper.showIconDialog(context, ad, callback);
			} else {
				AdHelper.startDownloadService(context, ad, true);
				Toast.makeText(context, "开始下载!", Toast.LENGTH_LONG).show();
				if (callback != null) {
					callback.run();
				}
			}
		}
	}	
}
