package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's analytics service, which cannot be had here: the page timing calls are
 * accepted and nothing is reported.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
