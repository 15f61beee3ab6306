package com.melnefen.newad.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Message;

import java.util.List;

/**
 * Runs on the handler's thread and shows what LoadAdsThread collected.
 */
class LoadAdsResultTask implements Runnable {

	final LoadAdsThread thread;

	LoadAdsResultTask(LoadAdsThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		try {
			AdController.showAdCards(thread.context, thread.cardMode, thread.callback, thread.results);
		} catch (Exception e) {
			e.printStackTrace();
			// If showing failed while this app is still in front, 598 is re-armed so cards keep
			// cycling. Any error during this recovery is ignored.
			try {
				ActivityManager am = (ActivityManager)thread.context.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> rti = am.getRunningTasks(1);
				String currentApp = rti.get(0).topActivity.getPackageName();
				if (currentApp != null && currentApp.equals(thread.context.getPackageName())) {
					int cardDelay = AdController.getPrefs(thread.context).getInt("pref_key_carddelayed", 0);
					if (cardDelay != 0) {
						Message msg = new Message();
						msg.what = 598;
						msg.obj = thread.context;
						AdController.handler.removeMessages(msg.what);
						AdController.handler.sendMessageDelayed(msg, cardDelay * 60 * 1000);
					}
				}
			} catch (Exception ex) {
				
			}
		}
	}
}
