/*
 * Reads and writes the login state kept in the session preferences: saved id, anonymous flag,
 * auto-login, user code, password and level. Instances hold no state of their own, so every
 * instance from getInstance sees the same values. apply() changes the in-memory values at once and
 * writes them to disk later.
 */
package com.zalnevik.anchorlib.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnevik.anchorlib.io.SessionManager;

/**
 * 로그인한 사용자 정보(id, user code, 비밀번호, 등급, 자동 로그인)를 session 에 보관한다.
 */
public class UserIdWatcher {
	private final SharedPreferences pref;

	private UserIdWatcher(Context context) {
		pref = new SessionManager(context.getApplicationContext()).getPref();
	}

	public static UserIdWatcher getInstance(Context context) {
		return new UserIdWatcher(context);
	}

	public boolean getAutoLogin() {
		// Defaults to true, so on a fresh install MainActivity opens the login screen only because
		// no id is saved yet.
		return pref.getBoolean("AutoLogin", true);
	}

	public void setAutoLogin(boolean autoLogin) {
		pref.edit().putBoolean("AutoLogin", autoLogin).apply();
	}

	public String getLastSavedUserId() {
		return pref.getString("UserId", null);
	}

	public void clearLastSavedUserId() {
		pref.edit().remove("UserId").apply();
	}

	public boolean isAnonyLogin() {
		return pref.getBoolean("AnonyLogin", false);
	}

	/**
	 * 서버가 돌려준 id 가 입력한 id 와 같을 때만 로그인으로 인정하고 그 id 를 저장한다.
	 */
	public boolean LoginIdCertification(String userId, String idFromServer, String anonyID) {
		// The id match ignores case, while the anonymous check below is exact: "Kim" against a
		// server id of "kim" logs in and stores "Kim". A null server id fails the match.
		if (userId == null || !userId.equalsIgnoreCase(idFromServer)) {
			return false;
		}
		pref.edit().putString("UserId", userId).putBoolean("AnonyLogin", userId.equals(anonyID)).apply();
		return true;
	}

	public void LoginAnonyId(String anonyID) {
		pref.edit().putString("UserId", anonyID).putBoolean("AnonyLogin", true).apply();
	}

	public void setUserCode(String userCode) {
		pref.edit().putString("UserCode", userCode).apply();
	}

	public void setUserPassword(String password) {
		pref.edit().putString("UserPassword", password).apply();
	}

	public void setUserLevel(String level) {
		pref.edit().putString("UserLevel", level).apply();
	}
}
