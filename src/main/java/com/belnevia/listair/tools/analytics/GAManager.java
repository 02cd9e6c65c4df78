package com.belnevia.listair.tools.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: a screen view is only written to
 * the log.
 */
public class GAManager {
	private static final String TAG = "GAManager";

	public static void sendScreenView(Activity activity, String screenName) {
		Log.i(TAG, screenName);
	}
}
