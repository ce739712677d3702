/*
 * Drives PushPopupActivity in Robolectric with a title and a message in the intent and an optional
 * data URI, then inspects the dialog it shows. Without a URI there is only a confirm button. With
 * a URI, the positive button's label depends on the URI and the button opens MainActivity with
 * that URI. A long press on the message copies it.
 */
package com.zalnevik.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnevik.stockcast.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {
	PushPopupActivity popup;

	/**
	 * Returns the newest dialog Robolectric has seen, which the popup shows during setup.
	 */
	AlertDialog show(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushPopupActivity.class)
				.putExtra("title", "장 마감 알림").putExtra("msg", "오늘 방송은 16시에 시작합니다.");
		popup = Robolectric.buildActivity(PushPopupActivity.class, uri == null ? intent : intent.setData(Uri.parse(uri)))
				.setup().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static TextView message(AlertDialog dialog) {
		// The message sits in a ScrollView set as the dialog's view, so its first child is the
		// TextView.
		return (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
	}

	void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs work posted by the click, such as finishing or starting
		// activities, before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutUriShowsTheMessageAndConfirmCloses() {
		AlertDialog dialog = show(null);
		assertEquals("장 마감 알림", shadowOf(dialog).getTitle().toString());
		assertEquals("오늘 방송은 16시에 시작합니다.", message(dialog).getText().toString());
		assertEquals("확인", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Without a URI the positive button exists but is hidden, so the confirm action lives on
		// the negative button.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void withUriTheButtonOpensTheMainScreen() {
		AlertDialog dialog = show("stockcast://execute");
		assertEquals("앱 실행", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		// The start goes through the event StockcastApplication installs, so the intent targets
		// MainActivity and keeps the URI.
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("stockcast://execute", main.getDataString());
		assertTrue(popup.isFinishing());

		// A second popup with another URI gets a different positive label and a close label on the
		// negative button.
		dialog = show("stockcast://broad/L1");
		assertEquals("방송입장", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("닫기", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void longPressCopiesTheMessage() {
		message(show(null)).performLongClick();

		ClipboardManager clipboard = (ClipboardManager) popup.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("오늘 방송은 16시에 시작합니다.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("텍스트를 복사 했습니다.", ShadowToast.getTextOfLatestToast());
	}
}
