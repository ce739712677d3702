/*
 * Supplies the app-specific hooks of LiveListAdapterBase for the live program list. Each portrait
 * URL is built from a string-resource format and the item's chief ID, then loaded through
 * UrlImageViewHelper. The on-air state uses this app's on-air and waiting drawables, while
 * category display and the broadcast-mode check use the base class's default behaviour.
 */
package com.zalnevik.stockcast.arrayAdapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zalnevik.anchorlib.arrayAdapter.IListAdpaterActivityConnection;
import com.zalnevik.anchorlib.arrayAdapter.LiveListAdapterBase;
import com.zalnevik.anchorlib.dataDesc.LiveProgramDesc;

import kr.co.zalnevik.android.futures.R;

/**
 * 방송진행순서 리스트안에 ListView Adapter Class
 */
public class LiveListAdapter extends LiveListAdapterBase {

	public LiveListAdapter(Activity context, CustomData data, IListAdpaterActivityConnection actCon) {
		super(context, data, actCon);
	}

	@Override
	protected void setUrlDrawable(ImageView userImg, String portraitURL) {
		// R.drawable.professional is the fallback image given to UrlImageViewHelper for the
		// portrait.
		UrlImageViewHelper.setUrlDrawable(userImg, portraitURL, R.drawable.professional);
	}

	@Override
	protected String getPortraitURL(LiveProgramDesc liveItem) {
		// The chief ID fills the single format argument of portraitURL_Format, read through the
		// base class's context field.
		return String.format(context.getString(R.string.portraitURL_Format), liveItem.getmChiefID());
	}

	@Override
	protected void setCategory(TextView text, String value) {
		setDefaultCategory(text, value);		
	}

	@Override
	protected void setOnOff(TextView text, String value1, String value2) {
		// Both values pass through unchanged; only the on-air and waiting drawables are chosen
		// here.
		setDefaultOnOff(text, value1, value2, R.drawable.box_onair, R.drawable.box_waitair);
	}

	@Override
	protected void broadModeCheck(String liveURL, Runnable runnable1, Runnable runnable2, Runnable runnable3) {
		// The URL and all three callbacks are forwarded in the same order.
		defaultBroadModeCheck(liveURL, runnable1, runnable2, runnable3);
	}
}
