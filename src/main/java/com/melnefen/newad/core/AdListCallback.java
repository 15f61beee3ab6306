package com.melnefen.newad.core;

import java.util.ArrayList;

/**
 * Receives a list of loaded ads. The signature does not fix the element type.
 */
public interface AdListCallback {

	void onAdsLoaded(ArrayList items);

}
