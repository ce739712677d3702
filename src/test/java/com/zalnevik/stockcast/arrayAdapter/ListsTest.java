package com.zalnevik.stockcast.arrayAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalnevik.stockcast.MainActivity;
import com.zalnevik.stockcast.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import kr.co.zalnevik.android.futures.R;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	HttpServer server;
	MainActivity main;
	LiveListAdapter live;
	VodListAdapter vod;

	@Before
	public void startApp() throws Exception {
		server = TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Consuming this intent here means later getNextStartedActivity calls see only the
		// activities the tests themselves trigger.
		shadowOf(main).getNextStartedActivity(); // the login screen
		live = (LiveListAdapter) ((ListView) main.findViewById(R.id.lvLive)).getAdapter();
		vod = (VodListAdapter) ((ListView) main.findViewById(R.id.lvVod)).getAdapter();
		// The count of 2 depends on the rows the server's data files serve. If the rows never
		// arrive, waitUntil simply gives up, and the assertions that follow fail instead.
		TestSupport.waitUntil(() -> live.getCount() == 2 && vod.getCount() == 2);
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once without waiting for open exchanges, which frees
		// port 18080 for the next test's setup.
		server.stop(0);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A negative type clears the active network to mimic being offline. Any other value installs a
	 * connected NetworkInfo of that type, such as TYPE_WIFI.
	 */
	void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void mainScreenShowsTheServersPrograms() {
		// Passing null for convertView and parent makes the adapter inflate a fresh row.
		View row = live.getView(0, null, null);
		assertEquals("24시간 시황 방송", text(row, R.id.txtTitle));
		assertEquals("주식", text(row, R.id.txtCategory));
		assertEquals("방송중", text(row, R.id.txtOnOff));
		assertEquals("http://127.0.0.1:18080/portrait/chief01.png", live.getPortraitURL(live.getItem(0)));

		row = vod.getView(1, null, null);
		assertEquals("회원 전용 선물 강의", text(row, R.id.txtTitle));
		assertEquals("선물", text(row, R.id.txtCategory));
		assertEquals("준비중", text(row, R.id.txtOnOff));
		assertEquals("http://127.0.0.1:18080/portrait/chief02.png", vod.getPortraitURL(vod.getItem(1)));
	}

	@Test
	public void onAirOnlyFromStartUntilEnd() {
		TextView box = new TextView(main);
		// The range "00:00" to "24:00" covers the whole day, so any clock time is on air. The
		// range "00:00" to "00:00" is empty, so it never is, and the label and background switch
		// to the waiting state.
		live.setOnOff(box, "00:00", "24:00");
		assertEquals("방송중", box.getText().toString());
		assertEquals(R.drawable.box_onair, shadowOf(box.getBackground()).getCreatedFromResId());
		live.setOnOff(box, "00:00", "00:00");
		assertEquals("대기중", box.getText().toString());
		assertEquals(R.drawable.box_waitair, shadowOf(box.getBackground()).getCreatedFromResId());
	}

	@Test
	public void liveTapPlaysByConnection() {
		String url = live.getItem(0).getmLiveURL();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		live.getView(0, null, null).performClick();
		// On Wi-Fi the tap starts playback at once, with the live URL as the intent data.
		assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());

		setNetwork(ConnectivityManager.TYPE_MOBILE);
		live.getView(0, null, null).performClick();
		// On mobile data nothing starts until the dialog's positive button is pressed. Idling
		// afterwards lets the work that click posts reach the main thread.
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(url, play.getDataString());

		// With no active network, no activity starts and a toast is shown instead.
		setNetwork(-1);
		live.getView(0, null, null).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("네트워크에 연결되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vodTapPlaysOnlyAWatchableReplay() throws Exception {
		vod.getView(0, null, null).performClick();
		// A VOD tap first asks the server whether the replay is watchable, so the test waits for
		// the answer. peekNextStartedActivity leaves the intent in the queue, so the next line
		// still receives it.
		TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(vod.getItem(0).getmVodURL(), shadowOf(main).getNextStartedActivity().getDataString());

		vod.getView(1, null, null).performClick();
		// For row 1 the server's answer arrives asynchronously too, so the test waits for the
		// toast before checking that no player was started.
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("시청할 수 없는 다시보기입니다.", ShadowToast.getTextOfLatestToast());
	}
}
