/*
 * Immutable schedule entry read from one JSON object; optString turns any missing key into an
 * empty string, so no getter returns null.
 */
package com.zalnevik.anchorlib.dataDesc;

import org.json.JSONObject;

/**
 * 방송 일정의 한 방송: 시작/종료 시각은 "HH:mm".
 */
public class LiveProgramDesc {
	private final String mTitle;
	private final String mChiefID;
	private final String mCategory;
	private final String mStartTime;
	private final String mEndTime;
	private final String mLiveURL;

	public LiveProgramDesc(JSONObject json) {
		mTitle = json.optString("title");
		mChiefID = json.optString("chiefID");
		mCategory = json.optString("category");
		// Kept as text for the string comparison in LiveListAdapterBase.setDefaultOnOff, so times
		// must be zero-padded for that check to hold.
		mStartTime = json.optString("startTime");
		mEndTime = json.optString("endTime");
		mLiveURL = json.optString("url");
	}

	public String getmTitle() { return mTitle; }
	public String getmChiefID() { return mChiefID; }
	public String getmCategory() { return mCategory; }
	public String getmStartTime() { return mStartTime; }
	public String getmEndTime() { return mEndTime; }
	public String getmLiveURL() { return mLiveURL; }
}
