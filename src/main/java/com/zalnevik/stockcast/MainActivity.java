/*
 * Start screen that fetches the program list once in onCreate, fills a live list and a replay list
 * from it, and plays a tapped entry by handing its URL to an external viewer. It also stores the
 * static login configuration before it might launch LoginActivity, and launches that screen only
 * when auto-login is off or no id is saved.
 */
package com.zalnevik.stockcast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.utility.SBHttpTask;
import com.utility.SB_DLog;
import com.zalnevik.anchorlib.arrayAdapter.IListAdpaterActivityConnection;
import com.zalnevik.anchorlib.arrayAdapter.VodListAdapterBase;
import com.zalnevik.anchorlib.dataDesc.LiveProgramDesc;
import com.zalnevik.anchorlib.dataDesc.VODDesc;
import com.zalnevik.anchorlib.login.LoginActivityBase;
import com.zalnevik.anchorlib.login.UserIdWatcher;
import com.zalnevik.stockcast.arrayAdapter.LiveListAdapter;
import com.zalnevik.stockcast.arrayAdapter.VodListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.zalnevik.android.futures.R;

/**
 * 앱의 시작 화면(main tab): 방송 일정과 다시보기 list 를 보여주고, 자동 로그인이 아니면 로그인 화면을 연다.
 */
public class MainActivity extends Activity implements IListAdpaterActivityConnection {
	final static String TAG = "MainActivity";

	LiveListAdapter liveAdapter;
	VodListAdapter vodAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// One row description serves both adapters, because this type extends
		// LiveListAdapterBase.CustomData.
		VodListAdapterBase.CustomData row = new VodListAdapterBase.CustomData();
		row.resid_layoutRow = R.layout.row_program;
		row.resid_imgPortrait = R.id.imgPortrait;
		row.resid_txtTitle = R.id.txtTitle;
		row.resid_txtCategory = R.id.txtCategory;
		row.resid_txtOnOff = R.id.txtOnOff;
		liveAdapter = new LiveListAdapter(this, row, this);
		vodAdapter = new VodListAdapter(this, row, this);
		((ListView) findViewById(R.id.lvLive)).setAdapter(liveAdapter);
		((ListView) findViewById(R.id.lvVod)).setAdapter(vodAdapter);
		// Started before the login check, so the lists load even while the login screen covers
		// this one.
		loadPrograms();

		LoginActivityBase.CustomData login = LoginActivityBase.createCustomData();
		login.resid_layoutContentView = R.layout.activity_login;
		login.resid_chkAutoLogin = R.id.chkAutoLogin;
		login.resid_chkSaveId = R.id.chkSaveId;
		login.resid_edtIDInput = R.id.edtID;
		login.resid_edtPWInput = R.id.edtPW;
		login.resid_btnLogin = R.id.btnLogin;
		login.resid_btnUnauthLogin = R.id.btnUnauthLogin;
		login.resid_btnRegister = R.id.btnRegister;
		login.url_registrationPage = getString(R.string.url_registrationPage);
		login.url_requestWebLogin = getString(R.string.url_requestWebLogin);
		login.anonyID = getString(R.string.anonyID);
		login.encodedType = "utf-8";
		login.siteNumber = getString(R.string.siteNumber);
		login.siteCode = getString(R.string.siteCode);
		// Set before the startActivity call below, so the configuration is in place when the login
		// screen is created.
		LoginActivityBase.setCustomData(login);

		UserIdWatcher watcher = UserIdWatcher.getInstance(this);
		// A saved id with auto-login on skips the login screen; LoginTest checks both branches.
		if (!watcher.getAutoLogin() || watcher.getLastSavedUserId() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 서버에서 {"live":[...],"vod":[...]} 를 받아 두 list 를 채운다.
	 */
	private void loadPrograms() {
		new SBHttpTask(5000, "utf-8", new SBHttpTask.Event() {
			@Override
			public void finished(String result) {
				try {
					// Runs on the main thread, so adding to the adapters here updates the lists
					// directly, and each add refreshes its list.
					JSONObject json = new JSONObject(result);
					JSONArray live = json.getJSONArray("live");
					for (int i = 0; i < live.length(); i++) {
						liveAdapter.add(new LiveProgramDesc(live.getJSONObject(i)));
					}
					// Live rows already added stay if this key is missing: a reply with only
					// "live" shows those rows and then the failure toast.
					JSONArray vod = json.getJSONArray("vod");
					for (int i = 0; i < vod.length(); i++) {
						vodAdapter.add(new VODDesc(vod.getJSONObject(i)));
					}
				} catch (JSONException e) {
					failed(e.toString());
				}
			}

			@Override
			public void failed(String error_reason) {
				// Logged with e so the reason appears even in builds that are not debuggable.
				SB_DLog.e(TAG, "program list : " + error_reason);
				Toast.makeText(MainActivity.this, "방송 목록을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
		}).execute("GET", getString(R.string.url_programList), "");
	}

	@Override
	public void startPlayer(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
