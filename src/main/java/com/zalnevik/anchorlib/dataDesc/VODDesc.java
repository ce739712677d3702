/*
 * Immutable replay entry read from one JSON object, with missing keys becoming empty strings.
 */
package com.zalnevik.anchorlib.dataDesc;

import org.json.JSONObject;

/**
 * 다시보기 한 편: onOff 는 "Y" 이면 켜짐.
 */
public class VODDesc {
	private final String mBroadID;
	private final String mTitle;
	private final String mChiefID;
	private final String mCategory;
	private final String mOnOff;
	private final String mVodURL;

	public VODDesc(JSONObject json) {
		// broadID and chiefID are not shown in the row; they only feed the watchability check URL
		// built in VodListAdapterBase.startVod.
		mBroadID = json.optString("broadID");
		mTitle = json.optString("title");
		mChiefID = json.optString("chiefID");
		mCategory = json.optString("category");
		mOnOff = json.optString("onOff");
		mVodURL = json.optString("url");
	}

	public String getmBroadID() { return mBroadID; }
	public String getmTitle() { return mTitle; }
	public String getmChiefID() { return mChiefID; }
	public String getmCategory() { return mCategory; }
	public String getmOnOff() { return mOnOff; }
	public String getmVodURL() { return mVodURL; }
}
