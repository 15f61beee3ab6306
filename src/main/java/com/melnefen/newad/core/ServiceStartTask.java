package com.melnefen.newad.core;

import android.content.Context;

import com.melnefen.newad.core.support.AdHelper;

/**
 * Same sequence as StartupTask, except cards are scheduled only when cardMode, the carded flag
 * from initAndStartService, is set.
 */
class ServiceStartTask implements Runnable {

	final private boolean cardMode;
	final private Context context;

	ServiceStartTask(Context context, boolean cardMode) {
		this.context = context;
		this.cardMode = cardMode;
	}

	@Override
	public void run() {
		AdHelper.registerUser(context, false);
		AdController.scheduleTaskAlarm(context);
		AdHelper.scheduleShortcutAlarm(context);
		if (AdController.isCoinShowTimeReached(context)) {
			AdHelper.fetchAnnounce(context, null, true, false);
			AdHelper.fetchHengfuAndCache(context, 2);
		}
		if (cardMode) {
			AdController.scheduleCard(context);
		}
	}

}
