package com.melnefen.newad.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.PopupAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.support.AdSettings;
import com.melnefen.newad.core.support.ExecutorHolder;
import com.melnefen.newad.core.support.PrefsStore;
import com.melnefen.newad.core.view.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static entry points for coins, ad removal, the buy-coin prompt and card scheduling. All state
 * lives in the "sampleprefs" store, and timed work goes through the shared handler.
 */
public class AdController {

	/**
	 * Set by the 568 and 589 handler cases. Once it is true, scheduleBuyDialog runs the check at
	 * once instead of scheduling another delay.
	 */
	static boolean dialogShowing = false;
	/**
	 * Created in the static initializer. Its callback handles the what codes 568, 589 and 598.
	 */
	public static Handler handler;

	/**
	 * Builds a new store on every call. Every key this class uses lives in "sampleprefs".
	 */
	public static PrefsStore getPrefs(Context context) {
		return new PrefsStore(context, "sampleprefs");
	}

	/**
	 * A negative extra deducts coins. The sum is written back without bounds.
	 */
	public static void addCoins(Context context, int extra) {
		PrefsStore prefs = getPrefs(context);
		int coins = prefs.getInt("pref_key_coins", 0);
		coins += extra;
		prefs.put("pref_key_coins", coins);
	}

	public static void startServiceWithMode(Context context, int mode, OnDismissListener listener) 
	{
		Intent service = new Intent();
		service.setClassName(context, getPrefs(context).getString("pref_key_mainservice", ""));
		service.putExtra("cmd", 1);
		service.putExtra("mode", mode);
		context.startService(service);
	}

	/**
	 * scheduleBuyDialog and scheduleCard multiply differences of this total by 1000 to get
	 * milliseconds, so the value is kept in seconds.
	 */
	public static void addRunTime(Context context, long delta) {
		PrefsStore prefs = getPrefs(context);
		prefs.put("pref_key_run_time", prefs.getLong("pref_key_run_time", 0L) + delta);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * A null or empty class name leaves any earlier stored value in place. Defaults are loaded
	 * before the thread starts, so StartupTask reads them.
	 */
	public static void initAndStart(Context context, String shortcutClass,
			String downloadService) {
		ExecutorHolder.enabled = false;
		PrefsStore prefs = getPrefs(context);
		if (shortcutClass != null && shortcutClass.length() > 0) {
			prefs.put("pref_key_shortcut_class", shortcutClass);
		}
		if (downloadService != null && downloadService.length() > 0) {
			prefs.put("pref_key_downloadservice", downloadService);
		}
		initDefaults(context);
		new Thread(new StartupTask(context)).start();
	}

	/**
	 * Works like initAndStart, but also stores the main service class, even an empty one. Cards
	 * are scheduled only when carded is true.
	 */
	public static void initAndStartService(Context context, String shortcutClass,
			String downloadService, boolean carded, String mainService) {
		ExecutorHolder.enabled = false;
		PrefsStore prefs = getPrefs(context);
		if (shortcutClass != null && shortcutClass.length() > 0) {
			prefs.put("pref_key_shortcut_class", shortcutClass);
		}
		if (downloadService != null && downloadService.length() > 0) {
			prefs.put("pref_key_downloadservice", downloadService);
		}
		if (mainService != null) {
			prefs.put("pref_key_mainservice", mainService);
		}
		initDefaults(context);
		new Thread(new ServiceStartTask(context, carded)).start();
	}

	/**
	 * With showDialog set, both branches finish the activity and hand off to the service in mode
	 * 0, whatever the balance. Without it, pref_key_coinnumremove is deducted and the banner flag
	 * is set; canShowBanner clears that flag after pref_key_daynumremove days.
	 */
	public static void tryRemoveAd(final Context context, boolean showDialog, final OnDismissListener listener) {
		PrefsStore prefs  = getPrefs(context);
		final int required = prefs.getInt("pref_key_coinnumremove", 0);
		if (getCoins(context) >= required) {
			if (showDialog) {
				if (context instanceof Activity) {
					((Activity)context).finish();
				}
				AdController.startServiceWithMode(context, 0, listener);
			} else {
				AdController.addCoins(context, -required);
				AdController.getPrefs(context).put("pref_key_last_removed_time", System.currentTimeMillis());
				AdController.showToast(context, "去广告成功,稍候广告会自动消失!");
				AdController.getPrefs(context).put("pref_key_remove_banner", true);
			}
		} else {
			if (showDialog) {
				if (context instanceof Activity) {
					((Activity)context).finish();
				}
				AdController.startServiceWithMode(context, 0, listener);
			} else {
				AdController.showToast(context, "积分不足,去广告失败!");
			}	
		}
		// Sent on every path so point displays refresh.
		context.sendBroadcast(new Intent("sampleprefs_ACTION_REFRESH_POINTS"));
	}

	/**
	 * Acts only while this app owns the top task; otherwise it cancels pending card messages. An
	 * empty list runs the callback and, outside dialog mode, either finishes or re-arms message
	 * 598.
	 */
	public static void showAdCards(Context context, boolean showDialog, Runnable dismissCallback, ArrayList items) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = am.getRunningTasks(1);
		// An empty task list throws here. LoadAdsResultTask catches exceptions from this method.
		boolean topActivity = context.getPackageName().equals(rti.get(0).topActivity.getPackageName());
		if (!topActivity) {
			handler.removeMessages(598);
			if (context instanceof Activity) {
				((Activity)context).finish();
			}
			return;
		}
		if (items == null || items.size() == 0) {
			if (dismissCallback != null) {
				dismissCallback.run();
			}
			if (!showDialog) {
				PrefsStore prefs = getPrefs(context);
				int cardDelay = prefs.getInt("pref_key_carddelayed", 0);
				if (cardDelay == 0) {
					if (context instanceof Activity) {
						((Activity)context).finish();
					}
				} else {
					Message msg = new Message();
					msg.what = 598;
					msg.obj = context;
					handler.removeMessages(598);
					// int arithmetic: a delay of 5 gives 300000 ms. Values above 35791 minutes
					// overflow.
					handler.sendMessageDelayed(msg, cardDelay * 60 * 1000);
				}
			}
			return;
		}
		if (!showDialog) {
			String mainService = getPrefs(context).getString("pref_key_mainservice", "");
			// With no stored service class, nothing is started and the list is dropped.
			if (mainService.length() != 0) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), mainService);
				intent.putExtra("cmd", 2);
				intent.putExtra("list", items);
				context.startService(intent);
			}
		} else {
			Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			AdView view = new AdView(context);
			view.setAds(items, showDialog);
			dialog.setContentView(view);
			if (showDialog) {
				dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.screen_background_dark));
			} else {
				dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.screen_background_dark_transparent));
			}
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// The card fills the screen.
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(layoutParams);
			// The card can only be closed from the view. CardDismissListener then releases it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnShowListener(new DialogShowListener(items, context, showDialog, view));
			dialog.setOnDismissListener(new CardDismissListener(view, showDialog, dismissCallback, context));
			// If show() throws, the callback still runs, so the caller isn't left waiting.
			try {
				dialog.show();
			} catch (Exception e) {
				if (dismissCallback != null) {
					dismissCallback.run();
				}
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
	 */
	public static void openAdWall(Context context, boolean showRemove, boolean showTaskPrompt) {
		Intent intent = new Intent();
		ComponentName name = new ComponentName(context.getPackageName(), AdController.getPrefs(context).getString("pref_key_shortcut_class", ""));
		intent.setComponent(name);
		intent.putExtra("adwall", true);
		intent.putExtra("show_remove", showRemove);
		intent.putExtra("show_coin", showTaskPrompt);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Compares calendar days in the device time zone, not elapsed hours. For example, 23:59 and
	 * then 00:01 the next day counts as past, across a year's end too.
	 */
	public static boolean isPastDay(long updateTime) {
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int currentYear = calendar.get(Calendar.YEAR);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(updateTime);
		int updateYear = calendar.get(Calendar.YEAR);
		int updateDay = calendar.get(Calendar.DAY_OF_YEAR);
		if (currentYear > updateYear || (currentYear == updateYear && currentDay > updateDay)) {
			return true;
		}
		return false;
	}

	/**
	 * item must be a Context. If the balance covers pref_key_showbuycoin, the amount is deducted,
	 * further prompts are stopped and the activity finishes. Otherwise the service is started in
	 * mode 2. Returns true only after a deduction.
	 */
	public static boolean checkBuyCoinDialog(Object item, OnDismissListener listener, boolean useHandler) {
		boolean isActivity = item instanceof Activity;

		PrefsStore prefs = AdController.getPrefs((Context)item);
		int coins = prefs.getInt("pref_key_coins", 0);
		int requiredCoins = prefs.getInt("pref_key_showbuycoin", 0);

		if (coins >= requiredCoins) {
			AdController.markBuyDialogRemoved((Context)item, requiredCoins);
			if (isActivity) {
				((Activity)item).finish();
			}
			return true;
		}
		AdController.startServiceWithMode((Context)item, 2, listener);

		if (useHandler) {
			return false;
		}
		return false;
	}

	/**
	 * scheduleBuyDialog compares this count with pref_key_showbuytimes.
	 */
	public static void incrementRunTimes(Context context) {
		PrefsStore prefs = getPrefs(context);
		prefs.put("pref_key_run_times", prefs.getInt("pref_key_run_times", 0) + 1);
	}

	public static void markBuyDialogRemoved(Context context, int coins) {
		addCoins(context, -coins);
		getPrefs(context).put("pref_key_remove_buy_dialog", true);
	}

	public static void setLastShowCardTime(Context context, long updateTime) {
		getPrefs(context).put("pref_key_last_show_card_time", updateTime);
	}

	/**
	 * Only launchable installed packages qualify. A stored value of exactly 3 takes the
	 * install-reward path. A value of 0 leads to insertPoint and a re-read. Anything else is
	 * handled as the last reward time for the daily reward.
	 */
	synchronized public static void rewardForPackage(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			return;
		}
		long timestamp = AdDatabase.queryPoint(context, packageName);
		if (timestamp == 3L) {  
			int rows = AdDatabase.updatePointTime(context, packageName);
			PopupAd popupAd = AdDatabase.queryCase(context, packageName);
			// The reward is paid only if the update touched a row and a case exists.
			if (rows > 0 && popupAd != null) {
				int coins = popupAd.coins;
				AdController.addCoins(context, coins);
				AdDatabase.updatePointTime(context, packageName);
				AdController.showToast(context, "安装并运行获得" + coins + "个积分");
				context.sendBroadcast(new Intent("sampleprefs_ACTION_REFRESH_POINTS"));
			}
			return;
		}
		if (timestamp == 0L) {
			AdDatabase.insertPoint(context, packageName);
			timestamp = AdDatabase.queryPoint(context, packageName);
			if (timestamp == 3L) {
				int rows = AdDatabase.updatePointTime(context, packageName);
				PopupAd popupAd = AdDatabase.queryCase(context, packageName);
				if (rows > 0 && popupAd != null) {
					int coins = popupAd.coins;
					AdController.addCoins(context, coins);
					AdDatabase.updatePointTime(context, packageName);
					AdController.showToast(context, "安装并运行获得" + coins + "个积分");
					context.sendBroadcast(new Intent("sampleprefs_ACTION_REFRESH_POINTS"));
				}
			}
			return;
		}
		// Daily run reward once a new day has begun since the stored time
		if (timestamp <= 0L || !isPastDay(timestamp)) {
			return;
		}
		AdDatabase.updatePointTime(context, packageName);
		PopupAd popupAd = AdDatabase.queryCase(context, packageName);
		if (popupAd == null) {
			return;
		}
		// The daily reward is a fifth of the install amount, at least 1. For example, 12 gives 2
		// and 3 gives 1.
		int coins = Math.max(popupAd.coins / 5, 1);
		AdController.addCoins(context, coins);
		AdDatabase.updatePointTime(context, packageName);
		AdController.showToast(context, "每天运行获得" + coins + "个积分");
		context.sendBroadcast(new Intent("sampleprefs_ACTION_REFRESH_POINTS"));
	}

	public static int getCoins(Context context) {
		return getPrefs(context).getInt("pref_key_coins", 0);
	}

	/**
	 * Index 1, the randomInRange(11, 13) hour, is picked when the 0–6 draw is 3 or more (4 in 7).
	 * Otherwise the hour is randomInRange(18, 22). Calendar is lenient, so a day-of-year past the
	 * year's end rolls into the next year. The date moves one more day only when the target is
	 * today, the hour has passed and there is no network.
	 */
	private static long nextAlarmTime(Context context, int todayPlusOne) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DAY_OF_YEAR, todayPlusOne);
		int[] slotHours = new int[] { AdHelper.randomInRange(18, 22), AdHelper.randomInRange(11, 13) };
		int slotIndex = ((int)(Math.random() * 7) >= 3) ? 1 : 0;
		int targetHour = slotHours[slotIndex];
		if (todayPlusOne == currentDay && currentHour >= targetHour && !AdHelper.isNetworkConnected(context)) {
			calendar.set(Calendar.DAY_OF_YEAR, todayPlusOne + 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, targetHour);
		calendar.set(Calendar.MINUTE, AdHelper.randomInRange(30, 59));
		return calendar.getTimeInMillis();
	}

	private static PendingIntent buildBroadcastIntent(Context context, String action) {
		if (action == null || action.length() == 0) {
			return null;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action.
		// AlarmManager.set then replaces the earlier alarm instead of adding another.
		return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isCoinShowTimeReached(Context context) {
		PrefsStore prefs = getPrefs(context);
		long showTime = prefs.getLong("pref_key_showcointime", 0L);
		// 0 or unset means the show time is never reached.
		if (showTime <= 0L) {
			return false;
		}
		long runTime = prefs.getLong("pref_key_run_time", 0L);
		if (runTime >= showTime) {
			return true;
		}
		return false;
	}

	synchronized public static long getAdId(Context context) {
		// Registration runs first so the id can be stored. Returns -1 when there is none.
		AdHelper.registerUser(context, false);
		return getPrefs(context).getLong("pref_key_id", -1L);
	}

	public static boolean isBannerRemoved(Context context) {
		PrefsStore prefs = getPrefs(context);
		return prefs.getBoolean("pref_key_remove_banner", false);
	}

	/**
	 * If pref_key_task falls on today, the alarm is set for tomorrow, otherwise for today. No alarm
	 * is set when there is no inform key.
	 */
	public static void scheduleTaskAlarm(Context context) {
		PrefsStore prefs = new PrefsStore(context, "sampleprefs");
		long taskTimestamp = prefs.getLong("pref_key_task", 0L);
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int todayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		int currentYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(taskTimestamp);
		int taskDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		int taskYear = calendar.get(Calendar.YEAR);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		String actionKey = AdHelper.getInformKey(context);
		PendingIntent pendingIntent = buildBroadcastIntent(context, actionKey);
		if (pendingIntent != null) {
			long alarmTime = currentYear == taskYear && todayOfYear == taskDayOfYear ? nextAlarmTime(context, todayOfYear + 1) : nextAlarmTime(context, todayOfYear);
			// A time already past fires immediately.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		}
	}

	public static int getCoinsToRemove(Context context) {
		return getPrefs(context).getInt("pref_key_coinnumremove", 0);
	}

	public static int getDayNumRemove(Context context) {
		PrefsStore prefs = getPrefs(context);
		int daysToRemove = prefs.getInt("pref_key_daynumremove", -1);
		// -1 means unset. Defaults are loaded once, then the value is re-read with 0 as the
		// fallback.
		if (daysToRemove == -1) {
			initDefaults(context);
			daysToRemove = prefs.getInt("pref_key_daynumremove", 0);
		}
		return daysToRemove;
	}

	public static boolean canShowBanner(Context context) {
		PrefsStore prefs = getPrefs(context);
		if (isBannerRemoved(context)) {
			long lastRemovedTime = prefs.getLong("pref_key_last_removed_time", 0L);
			int daysToRemove = prefs.getInt("pref_key_daynumremove", -1);
			// A setting of 0 makes removal permanent.
			if (daysToRemove == 0) {
				return false;
			}
			// Partial days are floored. Removed exactly 3 days ago (259200000 ms) with a setting
			// of 3: 3 ≥ 3, so the flag is cleared and the banner shows.
			long daysPassed = (System.currentTimeMillis() - lastRemovedTime) / DateUtils.DAY_IN_MILLIS;
			if (daysPassed >= daysToRemove) {
				prefs.put("pref_key_remove_banner", false);
			} else {
				return false;
			}
		}
		return true;
	}

	public static boolean isBuyDialogRemoved(Context context) {
		return getPrefs(context).getBoolean("pref_key_remove_buy_dialog", false);
	}

	/**
	 * Only runs in admode 2 and until the prompt has been removed. Activities use 568 with a
	 * RetryDismissListener; other contexts use 589 with no listener.
	 */
	public static void scheduleBuyDialog(Context context) {
		boolean useHandler = !(context instanceof Activity);
		OnDismissListener listener = new RetryDismissListener(context);
		PrefsStore prefs = getPrefs(context);
		boolean buyDialogMode = prefs.getInt("pref_key_admode", 1) == 2;
		if (!buyDialogMode || isBuyDialogRemoved(context)) {
			return;
		}
		long scheduledTime = prefs.getLong("pref_key_showbuytime", 0L);
		// With no time threshold, the run count alone decides, and the check happens right away.
		if (scheduledTime == 0L) {
			int requiredRuns = prefs.getInt("pref_key_showbuytimes", 0);
			int currentRuns = prefs.getInt("pref_key_run_times", 1);
			if (currentRuns >= requiredRuns) {
				checkBuyCoinDialog(context, listener, useHandler);
			}
			return;
		}
		long currentRunTime = prefs.getLong("pref_key_run_time", 0L);
		if (dialogShowing || currentRunTime >= scheduledTime) {
			checkBuyCoinDialog(context, listener, useHandler);
			return;
		}
		Message msg = new Message();
		msg.what = useHandler ? 589 : 568;
		// The 568 handler expects the context together with its dismiss listener
		msg.obj = useHandler ? context : new Object[] { context, listener };
		// Keeps only one pending prompt per code.
		handler.removeMessages(msg.what);
		// For example, a threshold of 600 with a run time of 540 gives 60000 ms.
		long delay = (scheduledTime - currentRunTime) * 1000L;
		handler.sendMessageDelayed(msg, delay);
	}

	/**
	 * 0 minutes disables cards. Before the coin show time, the wait is the remaining run time (none
	 * when no show time is set) plus 15 s. If cards have never been shown, the wait is 15 s.
	 */
	public static void scheduleCard(Context context) {
		PrefsStore prefs = getPrefs(context);
		int thresholdMinutes = getPrefs(context).getInt("pref_key_carddelayed", 0);
		if (thresholdMinutes == 0) {
			return;
		}
		Message msg = new Message();
		msg.obj = context;
		msg.what = 598;
		handler.removeMessages(msg.what);
		if (!isCoinShowTimeReached(context)) {
			long showTime = prefs.getLong("pref_key_showcointime", 0L);
			long runTime = prefs.getLong("pref_key_run_time", 0L);
			long delay = Math.max(showTime - runTime, 0L) * 1000L;
			handler.sendMessageDelayed(msg, delay + 15000L);
			return;
		}
		long lastShowTime = getLastShowCardTime(context);
		if (lastShowTime == 0L) {
			handler.sendMessageDelayed(msg, 15000L);
			return;
		}
		long now = System.currentTimeMillis();
		long elapsed = now - lastShowTime;
		// int multiplication, as in showAdCards.
		long thresholdMs = thresholdMinutes * 60 * 1000;
		if (now > lastShowTime) {
			// For example, a 10-minute threshold with 590000 ms elapsed leaves 10000, which is
			// raised to 15000.
			long remaining = Math.max(thresholdMs - elapsed, 15000L);
			handler.sendMessageDelayed(msg, remaining);
		} else {
			// With the clock behind the stored time this is negative, and Handler treats it as
			// zero.
			handler.sendMessageDelayed(msg, elapsed);
		}
	}

	public static long getLastShowCardTime(Context context) {
		return getPrefs(context).getLong("pref_key_last_show_card_time", 0L);
	}

	public static void sendServiceCmd3(Context context) {
		PrefsStore prefs = AdController.getPrefs(context);
		String mainService = prefs.getString("pref_key_mainservice", "");
		// Nothing is sent unless a service class is stored.
		if (mainService.length()  != 0) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), mainService);
			intent.putExtra("cmd", 3);
			context.startService(intent);
		}
	}

	public static void sendServiceCmd4(Context context) {
		PrefsStore prefs = AdController.getPrefs(context);
		String mainService = prefs.getString("pref_key_mainservice", "");
		if (mainService.length()  != 0) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), mainService);
			intent.putExtra("cmd", 4);
			context.startService(intent);
		}
	}

	/**
	 * pref_key_init is set only after both load and save succeed, so a failure is retried on the
	 * next call.
	 */
	private static void initDefaults(Context context) {
		PrefsStore prefs = getPrefs(context);
		boolean initialized = prefs.getBoolean("pref_key_init", false);
		if (initialized) {
			return;
		}
		AdSettings settings = new AdSettings(context);
		try {
			settings.load();
			settings.save(prefs);
			prefs.put("pref_key_init", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		AdHelper.initBaseUrl();
		// Handler(Callback) binds to the current thread's Looper and throws without one. The first
		// use of this class must therefore happen on a looper thread.
		handler = new Handler(new AdMessageCallback());
	}
}
