/*
 * Writes to the Android log under one tag only while the public DEBUG flag is true, and it starts
 * false; d logs at INFO level and e at ERROR.
 */
package cn.com.fennovel.app.utils;

import android.util.Log;

public class L {
	private static final String TAG = "lcb";
	public static boolean DEBUG = false;

	public static void d(String log) {
		if (DEBUG) {
			Log.println(Log.INFO, TAG, log);
		}
	}

	public static void e(String log) {
		if (DEBUG) {
			Log.println(Log.ERROR, TAG, log);
		}
	}
}
