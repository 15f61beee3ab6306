package com.melnefen.newad.core;

import android.content.Context;

import com.melnefen.newad.core.support.AdHelper;

/**
 * Background startup: registers, sets both alarms, prefetches once the coin show time is reached,
 * then always schedules cards.
 */
class StartupTask implements Runnable {

	final private Context context;

	StartupTask(Context context) {
		this.context = context;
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
		AdController.scheduleCard(context);
	}

}
