/*
 * End-to-end login tests: each starts MainActivity, takes the login screen it launches, types into
 * it, and checks the screen, dialogs, toasts and session preferences. One local server, started
 * once for the class, answers the login requests; the failure test stops it and restarts it so
 * later tests still have one. Robolectric gives each test fresh preferences, so the saved-state
 * test does all its restarts inside one method.
 */
package com.zalnevik.stockcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.utility.SBEncryptHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.zalnevik.android.futures.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static HttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/** Starts the app; returns the login screen that it opens, or null. */
	static LoginActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// A null result means MainActivity skipped the login screen because auto-login was on with
		// a saved id.
		return next == null ? null : Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	static void login(LoginActivity screen, String id, String pw) throws InterruptedException {
		((EditText) screen.findViewById(R.id.edtID)).setText(id);
		((EditText) screen.findViewById(R.id.edtPW)).setText(pw);
		screen.findViewById(R.id.btnLogin).performClick();
		// The login answer arrives asynchronously, so this waits until the screen closes on
		// success or an alert appears on failure.
		TestSupport.waitUntil(() -> screen.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	static SharedPreferences session() {
		// Mode 0 is MODE_PRIVATE, and the name matches SessionManager's file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("session", 0);
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed alert counts as none.
		return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	@Test
	public void rightPasswordLogsInAndStoresTheUser() throws Exception {
		LoginActivity screen = startApp();
		login(screen, "tester", "stock1234");

		assertTrue(screen.isFinishing());
		assertEquals("U1001", session().getString("UserCode", null));
		assertEquals("3", session().getString("UserLevel", null));
		// The stored password equals the MD5 of the typed one.
		assertEquals(SBEncryptHelper.convertMD5("stock1234"), session().getString("UserPassword", null));
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsTheAlert() throws Exception {
		LoginActivity screen = startApp();
		login(screen, "tester", "wrong");
		assertEquals("아이디나 비밀번호를 확인 해주세요.", alertMessage());
		ShadowAlertDialog.reset();

		((EditText) screen.findViewById(R.id.edtPW)).setText("");
		// An empty field is rejected at once, so the alert is there without waiting.
		screen.findViewById(R.id.btnLogin).performClick();
		assertEquals("아이디나 비밀번호를 확인 해주세요.", alertMessage());
		assertFalse(screen.isFinishing());
		assertNull(session().getString("UserCode", null));
	}

	@Test
	public void failedRequestShowsTheErrorToastAndTheAlert() throws Exception {
		LoginActivity screen = startApp();
		// Stopping the shared server makes the request fail, and finally restarts it so the
		// following tests can connect.
		server.stop(0);
		try {
			login(screen, "tester", "stock1234");
			TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		} finally {
			server = TestSupport.startServer();
		}
		assertEquals("요청에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("아이디나 비밀번호를 확인 해주세요.", alertMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void checkBoxesAndSavedIdOutliveTheScreen() throws Exception {
		LoginActivity screen = startApp();
		// A click toggles the box; afterwards the login screen comes back with it unchecked, so
		// this click turned auto-login off.
		screen.findViewById(R.id.chkAutoLogin).performClick();
		login(screen, "tester", "stock1234");

		screen = startApp();
		assertEquals("tester", ((EditText) screen.findViewById(R.id.edtID)).getText().toString());
		assertFalse(((CheckBox) screen.findViewById(R.id.chkAutoLogin)).isChecked());
		// Unchecking save-id takes effect without a login: the next start shows an empty id.
		screen.findViewById(R.id.chkSaveId).performClick();

		screen = startApp();
		assertEquals("", ((EditText) screen.findViewById(R.id.edtID)).getText().toString());
		assertFalse(((CheckBox) screen.findViewById(R.id.chkSaveId)).isChecked());
		screen.findViewById(R.id.chkAutoLogin).performClick();
		login(screen, "tester", "stock1234");

		// With auto-login checked again and a fresh login, MainActivity no longer opens the login
		// screen.
		assertNull(startApp());
	}

	@Test
	public void registerOpensTheRegistrationPage() {
		LoginActivity screen = startApp();
		screen.findViewById(R.id.btnRegister).performClick();

		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(screen.getString(R.string.url_registrationPage), intent.getDataString());
	}

	@Test
	public void useWithoutMembershipLogsInAsTheAnonymousId() {
		LoginActivity screen = startApp();
		// The anonymous id is stored with the anonymous flag, and the screen closes at once
		// without any wait.
		screen.findViewById(R.id.btnUnauthLogin).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.anonyID), session().getString("UserId", null));
		assertTrue(session().getBoolean("AnonyLogin", false));
	}
}
