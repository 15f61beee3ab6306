package com.melnefen.newad.core.support;

import android.content.Context;

import com.melnefen.newad.core.model.BaseAd;

import java.util.Comparator;

/**
 * Puts the higher priority first. Collections.sort is stable, so equal priorities keep their
 * order.
 */
public class AppPriorityComparator implements Comparator<BaseAd> {

	public AppPriorityComparator(Context context) {
	}

	@Override
	public int compare(BaseAd first, BaseAd second) {
		if (first.priority == second.priority) {
			return 0;
		}
		return first.priority > second.priority ? -1 : 1;
	}
}
