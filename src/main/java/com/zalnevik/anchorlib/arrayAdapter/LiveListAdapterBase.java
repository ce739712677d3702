/*
 * Binds schedule entries to rows of a caller-supplied layout and turns a row tap into playback.
 * getView fills the title directly and hands portrait, category and status to abstract hooks. A
 * tap goes through broadModeCheck, which receives three actions and picks one, and playback
 * finally reaches the screen through IListAdpaterActivityConnection. Subclasses can implement the
 * hooks with the setDefault* helpers and defaultBroadModeCheck.
 */
package com.zalnevik.anchorlib.arrayAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnevik.anchorlib.dataDesc.LiveProgramDesc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 방송 일정 list 의 기본 adapter: 각 row 를 앱이 override 한 method 로 채우고, 선택하면 접속 환경에 따라 재생한다.
 */
public abstract class LiveListAdapterBase extends ArrayAdapter<LiveProgramDesc> {
	/**
	 * row layout 과 그 안의 view id
	 */
	public static class CustomData {
		public int resid_layoutRow;
		public int resid_imgPortrait;
		public int resid_txtTitle;
		public int resid_txtCategory;
		public int resid_txtOnOff;
	}

	/**
	 * Kept as an Activity rather than a plain Context because the mobile-data dialog needs a
	 * window to attach to.
	 */
	protected Activity context;
	protected CustomData customData;
	protected IListAdpaterActivityConnection actCon;

	public LiveListAdapterBase(Activity context, CustomData data, IListAdpaterActivityConnection actCon) {
		super(context, data.resid_layoutRow);
		this.context = context;
		this.customData = data;
		this.actCon = actCon;
	}

	protected abstract void setUrlDrawable(ImageView userImg, String portraitURL);
	protected abstract String getPortraitURL(LiveProgramDesc liveItem);
	protected abstract void setCategory(TextView text, String value);
	protected abstract void setOnOff(TextView text, String value1, String value2);
	protected abstract void broadModeCheck(String liveURL, Runnable runnable1, Runnable runnable2, Runnable runnable3);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; every field and the click listener are bound
		// again below, so a recycled row never keeps the previous item's data or tap target.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(customData.resid_layoutRow, parent, false);
		final LiveProgramDesc item = getItem(position);
		setUrlDrawable(row.findViewById(customData.resid_imgPortrait), getPortraitURL(item));
		((TextView) row.findViewById(customData.resid_txtTitle)).setText(item.getmTitle());
		setCategory(row.findViewById(customData.resid_txtCategory), item.getmCategory());
		setOnOff(row.findViewById(customData.resid_txtOnOff), item.getmStartTime(), item.getmEndTime());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLive(item.getmLiveURL());
			}
		});
		return row;
	}

	/**
	 * Wi-Fi 는 바로 재생, 모바일 데이터는 요금 안내 후 재생, 네트워크가 없으면 안내만 한다.
	 */
	private void startLive(final String liveURL) {
		// Shared by the Wi-Fi path, which runs it at once, and by the dialog's confirm button, so
		// both paths start the same URL.
		final Runnable play = new Runnable() {
			@Override
			public void run() {
				actCon.startPlayer(liveURL);
			}
		};
		broadModeCheck(liveURL, play, new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setTitle("알림")
				.setMessage("모바일 데이터로 시청하면 데이터 요금이 발생할 수 있습니다. 시청하시겠습니까?")
				.setPositiveButton("시청", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						play.run();
					}
				})
				.setNegativeButton("취소", null)
				.create().show();
			}
		}, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void setDefaultCategory(TextView text, String value) {
		text.setText(value);
	}

	/**
	 * 현재 시각이 [startTime, endTime) ("HH:mm") 안이면 방송중이다.
	 */
	protected void setDefaultOnOff(TextView text, String startTime, String endTime, int resid_onAir, int resid_waitAir) {
		String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		// Zero-padded "HH:mm" strings sort like times, so string comparison is enough: at 14:30,
		// "14:00" to "15:00" is on air, but at 15:00 it is not. A range that crosses midnight,
		// such as "23:00" to "01:00", never counts as on air, and neither does an empty end time.
		boolean onAir = startTime.compareTo(now) <= 0 && now.compareTo(endTime) < 0;
		text.setBackgroundResource(onAir ? resid_onAir : resid_waitAir);
		text.setText(onAir ? "방송중" : "대기중");
	}

	/**
	 * 접속 환경에 따라 Wi-Fi 는 runnable1, 모바일 데이터는 runnable2, 연결 없음은 runnable3 을 실행한다.
	 */
	protected void defaultBroadModeCheck(String liveURL, Runnable runnable1, Runnable runnable2, Runnable runnable3) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline; any connected
		// type other than mobile takes the first action, not only Wi-Fi.
		if (info == null || !info.isConnected()) {
			runnable3.run();
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			runnable2.run();
		} else {
			runnable1.run();
		}
	}
}
