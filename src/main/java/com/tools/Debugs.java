/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.tools;

import android.util.Log;

public class Debugs {
	private static final String TAG = "ralronia";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
