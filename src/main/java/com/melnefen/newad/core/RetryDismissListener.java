package com.melnefen.newad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

/**
 * Re-runs the buy-coin check on each dismissal and passes itself along for the next round.
 */
class RetryDismissListener implements OnDismissListener {

	final private Context context;

	RetryDismissListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AdController.checkBuyCoinDialog(context, this, false);
	}
}
