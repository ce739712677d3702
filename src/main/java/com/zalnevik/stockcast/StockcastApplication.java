/*
 * Registers, at process start, the event the push popup uses to open MainActivity with the
 * notification's URI.
 */
package com.zalnevik.stockcast;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zalnevik.gcm.PushPopupActivity;
import com.zalnevik.gcm.PushPopupEvent;

public class StockcastApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// Push popup 이 process 의 첫 화면이어도 버튼이 main 화면을 열 수 있도록 여기서 지정한다.
		PushPopupActivity.callEvent = new PushPopupEvent() {
			@Override
			public void startMainTabActivity(Uri uri) {
				// NEW_TASK is required because the start comes from the Application context, which
				// has no task of its own.
				startActivity(new Intent(StockcastApplication.this, MainActivity.class).setData(uri)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		};
	}
}
