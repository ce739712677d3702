/*
 * Wires three settings shortcuts on a screen given by view ids. Each row is shown or hidden
 * according to the current device state, and each button opens a system settings page for this
 * package. init does all the work through setup and must run after the screen's layout is set,
 * because it looks the views up.
 */
package kr.co.zalnevik.gtmlibtest;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/**
 * 데이터 절약 모드, 배터리 최적화, 앱 설정 화면으로 이동하는 버튼들을 설정한다.
 */
public class SettingsCaller {
	/**
	 * Stateless singleton, so init may be called again for another screen.
	 */
	private static final SettingsCaller instance = new SettingsCaller();

	public static SettingsCaller getInstance() {
		return instance;
	}

	public void init(final Activity act, int dataSaverWrap, int btnDataSaver, int batteryOptWrap, int btnBatteryOpt,
			int settingsWrap, int tvSettings, int btnSettings) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
		PowerManager pm = (PowerManager) act.getSystemService(Activity.POWER_SERVICE);
		String pkg = act.getPackageName();

		// 데이터 절약 모드가 이 앱을 제한할 때만 보여준다.
		setup(act, dataSaverWrap, btnDataSaver,
				cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
				Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
		// 배터리 최적화 예외가 아닐 때만 보여준다.
		setup(act, batteryOptWrap, btnBatteryOpt, !pm.isIgnoringBatteryOptimizations(pkg),
				Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		setup(act, settingsWrap, btnSettings, true, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		((TextView) act.findViewById(tvSettings)).setText(act.getApplicationInfo().loadLabel(act.getPackageManager())
				+ " 앱의 알림과 권한 설정을 확인해 주세요.");
	}

	/**
	 * A hidden row still gets its listener, so the button works if the row is shown later. The
	 * intent's data is "package:" followed by this app's package name.
	 */
	private void setup(final Activity act, int wrap, int button, boolean show, final String action) {
		act.findViewById(wrap).setVisibility(show ? View.VISIBLE : View.GONE);
		act.findViewById(button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.startActivity(new Intent(action, Uri.parse("package:" + act.getPackageName())));
			}
		});
	}
}
