package com.melnefen.newad.example;

import android.app.Activity;
import android.os.Bundle;

import com.melnefen.newad.core.AdController;
import com.melnefen.newad.core.AdLauncher;

/**
 * A host app's part: a shortcut tap (an intent with an "id" extra) opens its ad, any other start
 * starts the library with this activity as the shortcut class.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("id")) {
			AdLauncher.openAdFromIntent(this, getIntent(), new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		} else {
			AdController.initAndStart(this, getClass().getName(), "");
		}
	}
}
