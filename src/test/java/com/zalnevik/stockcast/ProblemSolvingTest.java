/*
 * Tests ProblemSolvingActivity under Robolectric. `open` sets the Data Saver
 * background-restriction status on the shadow ConnectivityManager and the battery-optimization
 * exemption on the shadow PowerManager. Only then does it build the activity through setup, so
 * both states are in place before the activity's lifecycle runs. Each test checks which warning
 * groups are visible. Through assertOpens, it also checks that each button starts a settings
 * screen with the expected action and a package: URI for the app.
 */
package com.zalnevik.stockcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.zalnevik.android.futures.R;

@RunWith(RobolectricTestRunner.class)
public class ProblemSolvingTest {
	/**
	 * This must equal the package the exemption is recorded under and the one the buttons put in
	 * their package: URI. It is the package of the R class, not the Java package of this test.
	 */
	static final String PACKAGE = "kr.co.zalnevik.android.futures";

	ProblemSolvingActivity open(boolean dataSaverRestricts, boolean batteryExempt) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setRestrictBackgroundStatus(
				dataSaverRestricts ? ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
						: ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
		// The exemption is keyed by package name, so the activity sees it only when it asks about
		// PACKAGE.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(PACKAGE, batteryExempt);
		return Robolectric.buildActivity(ProblemSolvingActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent from Robolectric's queue, so each call sees only
	 * the intent of its own click. If no activity was started it returns null, and getAction then
	 * throws, which fails the test.
	 */
	static void assertOpens(ProblemSolvingActivity screen, int button, String action) {
		screen.findViewById(button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals("package:" + PACKAGE, intent.getDataString());
	}

	@Test
	public void restrictedAppShowsEveryPartAndEachButtonOpensItsSettings() {
		// Data Saver restricts the app and the app is not exempt from battery optimization, so all
		// three groups are expected to show.
		ProblemSolvingActivity screen = open(true, false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llDataSaverWarp).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llBatteryOptWarp).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llSettingsWrap).getVisibility());

		assertOpens(screen, R.id.btnDataSaver, Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
		assertOpens(screen, R.id.btnBatteryOpt, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		assertOpens(screen, R.id.btnSettings, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	}

	@Test
	public void unrestrictedExemptAppShowsOnlyTheSettingsPart() {
		// With neither problem present, only the general settings group is expected to remain
		// visible.
		ProblemSolvingActivity screen = open(false, true);
		assertEquals(View.GONE, screen.findViewById(R.id.llDataSaverWarp).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.llBatteryOptWarp).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llSettingsWrap).getVisibility());
	}
}
