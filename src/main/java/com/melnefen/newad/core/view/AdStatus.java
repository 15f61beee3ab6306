package com.melnefen.newad.core.view;

/**
 * Download and install states of an AppAd. AppAd leaves its status at 0 when none applies.
 */
public class AdStatus {

	public static final int DOWNLOAD_INCOMPLETE = 1;
	public static final int DOWNLOADED = 2;
	public static final int UPDATABLE = 3;
	public static final int INSTALLED = 4;
}
