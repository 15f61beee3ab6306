package com.melnefen.newad.core;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;

import com.melnefen.newad.core.support.PrefsStore;

/**
 * Callback behind AdController.handler. It returns false for every message.
 */
class AdMessageCallback implements Handler.Callback {

	// 568 and 589: delayed buy-coin prompt; 598: load and show ad cards
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 568:
			AdController.dialogShowing = true;
			// The layout comes from scheduleBuyDialog: context first, dismiss listener second.
			// Unlike checkBuyCoinDialog, this path never finishes an activity.
			Object[] obj = (Object[])msg.obj;
			Context context = (Context)obj[0];
			PrefsStore prefs = AdController.getPrefs(context);
			int coins = prefs.getInt("pref_key_coins", 0);
			int requiredCoins = prefs.getInt("pref_key_showbuycoin", 0);
			if (coins >= requiredCoins) {
				AdController.markBuyDialogRemoved(context, requiredCoins);
			} else {
				AdController.startServiceWithMode(context, 2, (OnDismissListener)obj[1]);
			}
			break;
		case 589:
			AdController.dialogShowing = true;
			AdController.checkBuyCoinDialog((Context)msg.obj, null, true);
			break;
		case 598:
			Context ctx = (Context)msg.obj;
			// Loading runs off this thread. cardMode false means results go to the main service or
			// re-arm 598.
			new LoadAdsThread(ctx, false, null, 3).start();
		}
		return false;
	}
}
