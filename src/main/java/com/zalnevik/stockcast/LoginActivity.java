/*
 * Fills LoginActivityBase's hooks for this app. A normal or anonymous login just closes the screen
 * and returns to MainActivity beneath it, and passwords go through the base class's helper
 * together with the anonymous id.
 */
package com.zalnevik.stockcast;

import com.zalnevik.anchorlib.login.LoginActivityBase;

import kr.co.zalnevik.android.futures.R;

/**
 * 앱의 로그인 화면. CustomData 는 MainActivity 가 지정한다.
 */
public class LoginActivity extends LoginActivityBase {

	@Override
	protected void preLoadLoginUI() {
	}

	@Override
	protected boolean unauthLoginCheck() {
		localUnauthLogin();
		return true;
	}

	@Override
	protected void loginSuccess(boolean anonyUser) {
		finish();
	}

	@Override
	protected String encryptPassword(String inputedPW) {
		return MD5EncryptPassword_AnonyPasswordNotEncrypted(inputedPW, getString(R.string.anonyID));
	}
}
