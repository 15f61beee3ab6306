package com.melnefen.newad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Message;

import com.melnefen.newad.core.view.AdView;

/**
 * Releases the card view. In card mode it then runs the caller's callback; otherwise it re-arms
 * 598 after pref_key_carddelayed minutes, where 0 disables re-arming.
 */
class CardDismissListener implements OnDismissListener {

	final private boolean cardMode;
	final private Runnable callback;
	final private Context context;
	final private AdView adView;

	CardDismissListener(AdView adView, boolean cardMode, Runnable callback, Context context) {
		this.adView = adView;
		this.cardMode = cardMode;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		adView.release();
		if (cardMode) {
			if (callback != null) {
				callback.run();
			}
			return;
		}
		int cardDelay = AdController.getPrefs(context).getInt("pref_key_carddelayed", 0);
		if (cardDelay == 0) {
			return; 
		}
		Message msg = new Message();
		msg.what = 598;
		msg.obj = context;
		AdController.handler.removeMessages(msg.what);
		AdController.handler.sendMessageDelayed(msg, cardDelay * 60 * 1000);
	}
}
