/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.coder.kzxt.utils;

import android.util.Log;

public class LogWriter {
	private static final String TAG = "LogWriter";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
