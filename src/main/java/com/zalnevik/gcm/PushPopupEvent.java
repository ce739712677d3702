/*
 * Hook the push popup calls to open the main screen with the notification's URI.
 */
package com.zalnevik.gcm;

import android.net.Uri;

/**
 * Push popup 의 버튼에서 앱의 main tab 화면으로 이동시키는 event.
 */
public interface PushPopupEvent {
	void startMainTabActivity(Uri uri);
}
