/*
 * Shows a title-less, screen-on page from activity_problem_solving and passes its data-saver,
 * battery-optimization and settings view IDs to the SettingsCaller singleton.
 */
package com.zalnevik.stockcast;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import kr.co.zalnevik.android.futures.R;
import kr.co.zalnevik.gtmlibtest.SettingsCaller;

public class ProblemSolvingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀바를 제거한다.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 화면을 On 상태로 모드로 만든다.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		setContentView(R.layout.activity_problem_solving);

		// Called after setContentView so the layout, and the views these IDs name, exist before
		// init.
		SettingsCaller.getInstance().init(this, 
				R.id.llDataSaverWarp, R.id.btnDataSaver, R.id.llBatteryOptWarp, R.id.btnBatteryOpt,
				R.id.llSettingsWrap, R.id.tvSettings, R.id.btnSettings);
	}

}
