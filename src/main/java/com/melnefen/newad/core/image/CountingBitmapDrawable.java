/*
 * Wraps a BitmapDrawable with use and cache counts and recycles its bitmap once both are zero or
 * below and recycleWhenUnused is set; setInUse adjusts the use count, then rechecks.
 */
package com.melnefen.newad.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

public class CountingBitmapDrawable extends BitmapDrawable {

	private int useCount = 0;
	private int cacheCount = 0;
	private boolean recycleWhenUnused;

	public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	private synchronized void recycleIfUnused() {
		if (useCount > 0 || cacheCount > 0) {
			return;
		}
		// A null or already recycled bitmap is skipped, so repeated checks recycle it at most
		// once.
		if (recycleWhenUnused && isBitmapValid()) {
			Log.d("CountingBitmapDrawable", "No longer being used or cached so recycling. " + this.toString());
			getBitmap().recycle();
		}
	}

	private synchronized boolean isBitmapValid() {
		Bitmap b = getBitmap();
		return b != null && !b.isRecycled();
	}

	public void setInUse(boolean inUse) {
		synchronized (this) {
			if (inUse) {
				this.useCount++;
			} else {
				this.useCount--;
			}
		}
		recycleIfUnused();
	}

}
