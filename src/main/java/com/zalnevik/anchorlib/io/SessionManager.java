/*
 * Opens the private preferences file that holds login state; every UserIdWatcher reads and writes
 * through it.
 */
package com.zalnevik.anchorlib.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 로그인 세션 정보를 보관하는 SharedPreferences 를 제공한다.
 */
public class SessionManager {
	/**
	 * The tests open this file by the same name, so a rename must change them too.
	 */
	static final String PREF_NAME = "session";

	private final SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPref() {
		return pref;
	}
}
