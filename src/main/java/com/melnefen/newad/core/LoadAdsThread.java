package com.melnefen.newad.core;

import android.content.Context;

import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.support.AdHelper;

import java.util.ArrayList;

class LoadAdsThread extends Thread {

	ArrayList results;
	Context context;
	boolean cardMode;
	Runnable callback;
	int type;

	LoadAdsThread(Context context, boolean cardMode, Runnable callback, int type) {
		this.context = context;
		this.cardMode = cardMode;
		this.callback = callback;
		this.type = type;
	}

	@Override
	public void run() {
		// The show time is recorded before querying, so scheduleCard measures the gap even when
		// nothing loads.
		if (!cardMode) {
			AdController.setLastShowCardTime(context, System.currentTimeMillis());
		}
		results = AdDatabase.queryPicAds(context, type);
		// If the requested type has nothing, it fetches and falls back to type 3.
		if (results.size() == 0) {
			AdHelper.fetchHengfuAndCache(context, 2);
			results = AdDatabase.queryPicAds(context, 3);
		}
		// Showing happens on the handler's thread.
		AdController.handler.post(new LoadAdsResultTask(this));
	}
}
