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
	int maxCount;

	LoadAdsThread(Context context, boolean cardMode, Runnable callback, int maxCount) {
		this.context = context;
		this.cardMode = cardMode;
		this.callback = callback;
		this.maxCount = maxCount;
	}

	@Override
	public void run() {
		// The show time is recorded before querying, so scheduleCard measures the gap even when
		// nothing loads.
		if (!cardMode) {
			AdController.setLastShowCardTime(context, System.currentTimeMillis());
		}
		results = AdDatabase.queryPicAds(context, maxCount);
		// With nothing cached, banner ads are fetched first, then at most 3 are read.
		if (results.size() == 0) {
			AdHelper.fetchHengfuAndCache(context, 2);
			results = AdDatabase.queryPicAds(context, 3);
		}
		// Showing happens on the handler's thread.
		AdController.handler.post(new LoadAdsResultTask(this));
	}
}
