/*
 * Supplies the app-specific hooks of VodListAdapterBase for the replay list. Portraits are loaded
 * the same way as in the live list, from a format string and the item's chief ID. The
 * watchability-check URL is built from a string-resource format, and on/off badges use the on-air
 * and waiting drawables.
 */
package com.zalnevik.stockcast.arrayAdapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zalnevik.anchorlib.arrayAdapter.IListAdpaterActivityConnection;
import com.zalnevik.anchorlib.arrayAdapter.VodListAdapterBase;
import com.zalnevik.anchorlib.dataDesc.VODDesc;

import kr.co.zalnevik.android.futures.R;

/**
 * 다시보기 리스트안에 ListView Adapter Class
 */
public class VodListAdapter extends VodListAdapterBase {

	public VodListAdapter(Activity context, CustomData data, IListAdpaterActivityConnection actCon) {
		super(context, data, actCon);
	}

	@Override
	protected void setUrlDrawable(ImageView userImg, String portraitURL) {
		UrlImageViewHelper.setUrlDrawable(userImg, portraitURL, R.drawable.professional);
	}

	@Override
	protected String getPortraitURL(VODDesc vodItem) {
		// Reads the format through the base class's mActivity field and fills it with the chief
		// ID.
		return String.format(mActivity.getString(R.string.portraitURL_Format), vodItem.getmChiefID());
	}

	@Override
	protected void setCategory(TextView text, String value) {
		setDefaultCategory(text, value);		
	}

	@Override
	protected void setOnOff(TextView text, String value) {
		// Takes one state value, unlike the two-value live variant, and maps it onto the same two
		// drawables.
		setDefaultOnOff(text, value, R.drawable.box_onair, R.drawable.box_waitair);
	}

	@Override
	protected String vodWatchableURLCombine(String protocol, String value, String broadID) {
		// Fills vodWatchableCheckURLFormat with value and broadID, in that order.
		return String.format(mActivity.getString(R.string.vodWatchableCheckURLFormat), value, broadID);
	}
}
