/*
 * Wraps android.util.Log so that debug lines depend on a static flag while error lines always
 * print.
 */
package com.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log helper: debug messages only in a debuggable build, errors always.
 */
public class SB_DLog {
	/**
	 * Starts true, so debug lines print until checkDebuggable has run; the flag is shared by the
	 * whole process.
	 */
	private static boolean debuggable = true;

	/**
	 * 앱의 debuggable 설정에 따라 debug log 출력 여부를 정한다.
	 */
	public static void checkDebuggable(Context context) {
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String tag, String msg) {
		if (debuggable) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
