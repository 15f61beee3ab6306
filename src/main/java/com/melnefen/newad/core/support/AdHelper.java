package com.melnefen.newad.core.support;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.melnefen.newad.core.AdController;
import com.melnefen.newad.core.AdListCallback;
import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.image.CountingBitmapDrawable;
import com.melnefen.newad.core.model.BaseAd;
import com.melnefen.newad.core.model.DownloadAd;
import com.melnefen.newad.core.model.ImageAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Server calls, shortcuts, downloads and platform checks shared by the whole library. Requests go
 * to base_url from newad.properties.
 */
public class AdHelper {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static String baseUrl;

	public static void initBaseUrl() {
		try {
			baseUrl = AdSettings.readFile().getProperty("base_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isAtLeastApi11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isAtLeastApi12() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
	 * Both ends are included: randomInRange(11, 13) gives 11, 12 or 13.
	 */
	public static int randomInRange(int min, int max) {
		return min + (int)(Math.random() * (max - min + 1));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * -1 when the package is not installed.
	 */
	public static int getVersionCode(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * How URLs are kept in the tables: Base64 of the UTF-8 bytes. decryptString reverses it.
	 */
	public static String encryptString(String s) {
		return s == null ? null : StringUtil.base64Encode(s.getBytes(UTF_8));
	}

	public static String decryptString(String s) {
		return s == null ? null : new String(Base64.decode(s, Base64.DEFAULT), UTF_8);
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(Context context, File file, int type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		return bitmap == null ? null : new CountingBitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Downloads url into the file at path. The listener may be null. On a failure the partial file
	 * is deleted and onEvent(ApiRequest.ERROR, exception) comes instead of onFinish.
	 */
	public static void downloadFile(String url, String path, AdListener listener) {
		File file = new File(path);
		if (listener != null) {
			listener.onStart();
		}
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			parent.mkdirs();
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			long totalBytes = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long downloadedBytes = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					downloadedBytes += count;
					if (listener != null) {
						listener.onUpdate(downloadedBytes, totalBytes);
					}
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			if (listener != null) {
				listener.onEvent(ApiRequest.ERROR, e);
			}
			return;
		}
		if (listener != null) {
			listener.onFinish();
		}
	}

	/**
	 * The image at data, from the disk cache, downloading it there first when missing. Null when
	 * it can't be had or read. Synchronized, so no load reads a file that another still writes.
	 */
	public static synchronized Bitmap loadCachedBitmap(Context context, String data) {
		File file = new File(context.getCacheDir(), Integer.toHexString(data.hashCode()));
		if (!file.exists()) {
			downloadFile(data, file.getPath(), null);
		}
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Registers on the caller's thread unless an id is stored already and force is false.
	 */
	public static void registerUser(Context context, boolean force) {
		if (!force && getId(context) > -1L) {
			return;
		}
		Bundle params = new Bundle();
		params.putString("pkg", context.getPackageName());
		new ApiRequest(context, params, baseUrl + "register", 1, true).execute(new RegisterHandler(context));
	}

	/**
	 * The action of the daily task alarm, or "" before registration.
	 */
	public static String getInformKey(Context context) {
		if (getId(context) <= -1L) {
			return "";
		}
		return context.getPackageName() + ".ACTION_INFORM";
	}

	/**
	 * Fetches announce ads on the caller's thread. Those with a popup image that this device can
	 * take are saved when asked, after clearing the table when asked, and handed to the callback.
	 */
	public static void fetchAnnounce(Context context, AdListCallback callback, boolean save, boolean clear) {
		ArrayList results = new ArrayList();
		new ApiRequest(context, idParams(context), baseUrl + "announce", 0, true)
				.execute(new AdCandidateCollector(context, 1, results));
		if (save) {
			if (clear) {
				AdDatabase.deletePicAds(context);
			}
			AdDatabase.insertPicAds(context, results);
		}
		if (callback != null) {
			callback.onAdsLoaded(results);
		}
	}

	/**
	 * Fetches banner ads of the category on the caller's thread and caches those picked.
	 */
	public static void fetchHengfuAndCache(Context context, int category) {
		ArrayList results = new ArrayList();
		Bundle params = idParams(context);
		params.putInt("category", category);
		new ApiRequest(context, params, baseUrl + "hengfu", 0, true)
				.execute(new AdCandidateFilter(context, category, results));
		AdDatabase.insertPicAds(context, results);
	}

	public static void reportHengfuShow(Context context, ImageAd ad) {
		Bundle params = idParams(context);
		params.putString("aid", ad.id);
		params.putInt("type", ad.type);
		new ApiRequest(context, params, baseUrl + "show", 0, false).execute(new ResponseHandler());
	}

	/**
	 * Fetches shortcut ads on the pool; NoticeHandler stores and installs the new ones.
	 */
	public static void fetchNotice(Context context) {
		new ApiRequest(context, idParams(context), baseUrl + "notice", 0, false).execute(new NoticeHandler(context));
	}

	public static void removeShortcut(Context context, BaseAd ad) {
		if (ad == null) {
			return;
		}
		context.sendBroadcast(shortcutBroadcast(context, ad.id, ad.name, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
	}

	/**
	 * For a shortcut whose ad is no longer stored, so only the id in its intent is known.
	 */
	public static void removeShortcut(Context context, String id) {
		context.sendBroadcast(shortcutBroadcast(context, id, null, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
	}

	/**
	 * In an hour, starts the shortcut class without an id, which fetches the notice once
	 * registered.
	 */
	public static void scheduleShortcutAlarm(Context context) {
		String shortcutClass = AdController.getPrefs(context).getString("pref_key_shortcut_class", "");
		if (shortcutClass.length() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, shortcutClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	public static void showIconDialog(Context context, DownloadAd ad, Runnable callback) {
		new AlertDialog.Builder(context)
				.setTitle(ad.name)
				.setMessage(ad.intro)
				.setPositiveButton("下载", new ConfirmClickListener(callback, context, ad))
				.setNegativeButton("取消", new RunnableClickListener(callback))
				.show();
	}

	/**
	 * Records the download (a known aid is refused and ignored) and hands the ad to the host's
	 * download service, when one is stored.
	 */
	public static void startDownloadService(Context context, BaseAd ad, boolean notify) {
		AdDatabase.insertDownload(context, ad);
		String service = AdController.getPrefs(context).getString("pref_key_downloadservice", "");
		if (service.length() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), service);
		intent.putExtra("ad", ad);
		intent.putExtra("notify", notify);
		context.startService(intent);
	}

	/**
	 * The launcher broadcast for the shortcut of the ad with this id and name, whose tap starts the
	 * shortcut class with the id.
	 */
	static Intent shortcutBroadcast(Context context, String id, String name, String action) {
		Intent shortcut = new Intent();
		shortcut.setClassName(context, AdController.getPrefs(context).getString("pref_key_shortcut_class", ""));
		shortcut.putExtra("id", id);
		Intent broadcast = new Intent(action);
		broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
		return broadcast;
	}

	private static long getId(Context context) {
		return AdController.getPrefs(context).getLong("pref_key_id", -1L);
	}

	private static Bundle idParams(Context context) {
		Bundle params = new Bundle();
		params.putLong("id", getId(context));
		return params;
	}
}
