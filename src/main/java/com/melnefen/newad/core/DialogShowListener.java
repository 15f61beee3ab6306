package com.melnefen.newad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;

import com.melnefen.newad.core.model.ImageAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.view.AdView;

import java.util.ArrayList;

/**
 * Reports one show per ad once the dialog is visible. Every item must be an ImageAd, or the cast
 * throws. Animation runs only in card mode.
 */
class DialogShowListener implements OnShowListener {

	final private ArrayList items;
	final private Context context;
	final private boolean cardMode;
	final private AdView view;

	DialogShowListener(ArrayList items, Context context, boolean cardMode, AdView view) {
		this.items = items;
		this.context = context;
		this.cardMode = cardMode;
		this.view = view;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			ImageAd item = (ImageAd)items.get(i);
			AdHelper.reportHengfuShow(context, item);
		}
		if (cardMode) {
			view.startAnimation();
		}
		view.show(dialog);
	}
}
