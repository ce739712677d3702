/*
 * Binds replay entries to the same row layout as the live list and, on tap, asks a server whether
 * the entry may be watched before playing it. The check URL comes from the subclass hook
 * vodWatchableURLCombine and the request runs in SBHttpTask. Both the answer and any request
 * failure end on the main thread, in either startPlayer or a toast.
 */
package com.zalnevik.anchorlib.arrayAdapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utility.SBHttpTask;
import com.zalnevik.anchorlib.dataDesc.VODDesc;

/**
 * 다시보기 list 의 기본 adapter: 선택하면 서버에 시청 가능 여부를 물어본 뒤 재생한다.
 */
public abstract class VodListAdapterBase extends ArrayAdapter<VODDesc> {
	/**
	 * row layout 과 그 안의 view id: 방송 일정 list 와 같다.
	 */
	public static class CustomData extends LiveListAdapterBase.CustomData {
	}

	protected Activity mActivity;
	protected CustomData customData;
	protected IListAdpaterActivityConnection actCon;

	public VodListAdapterBase(Activity context, CustomData data, IListAdpaterActivityConnection actCon) {
		super(context, data.resid_layoutRow);
		this.mActivity = context;
		this.customData = data;
		this.actCon = actCon;
	}

	protected abstract void setUrlDrawable(ImageView userImg, String portraitURL);
	protected abstract String getPortraitURL(VODDesc vodItem);
	protected abstract void setCategory(TextView text, String value);
	protected abstract void setOnOff(TextView text, String value);
	protected abstract String vodWatchableURLCombine(String protocol, String value, String broadID);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(customData.resid_layoutRow, parent, false);
		final VODDesc item = getItem(position);
		setUrlDrawable(row.findViewById(customData.resid_imgPortrait), getPortraitURL(item));
		((TextView) row.findViewById(customData.resid_txtTitle)).setText(item.getmTitle());
		setCategory(row.findViewById(customData.resid_txtCategory), item.getmCategory());
		setOnOff(row.findViewById(customData.resid_txtOnOff), item.getmOnOff());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVod(item);
			}
		});
		return row;
	}

	/**
	 * 서버의 답이 "Y" 이면 재생하고, 그 밖의 답이나 요청 실패는 시청할 수 없다고 알린다.
	 */
	private void startVod(final VODDesc item) {
		// Passes the scheme of the stored video URL, such as "rtsp" for an rtsp URL or null when
		// the URL has none, together with the entry's two ids.
		String url = vodWatchableURLCombine(Uri.parse(item.getmVodURL()).getScheme(), item.getmChiefID(), item.getmBroadID());
		new SBHttpTask(5000, "utf-8", new SBHttpTask.Event() {
			@Override
			public void finished(String result) {
				// The answer is trimmed, so "Y" followed by a newline is accepted, but the match
				// is case-sensitive: "y" is refused here even though setDefaultOnOff shows it as
				// watchable. Any other answer reuses failed, so the user sees the same toast as
				// for a network error.
				if ("Y".equals(result.trim())) {
					actCon.startPlayer(item.getmVodURL());
				} else {
					failed(result);
				}
			}

			@Override
			public void failed(String error_reason) {
				Toast.makeText(mActivity, "시청할 수 없는 다시보기입니다.", Toast.LENGTH_SHORT).show();
			}
		}).execute("GET", url, "");
	}

	protected void setDefaultCategory(TextView text, String value) {
		text.setText(value);
	}

	/**
	 * value 가 "Y" 이면 시청 가능으로 표시한다.
	 */
	protected void setDefaultOnOff(TextView text, String value, int resid_on, int resid_off) {
		// The comparison ignores case, and a missing value, which VODDesc stores as an empty
		// string, shows as not ready.
		boolean on = "Y".equalsIgnoreCase(value);
		text.setBackgroundResource(on ? resid_on : resid_off);
		text.setText(on ? "시청가능" : "준비중");
	}
}
