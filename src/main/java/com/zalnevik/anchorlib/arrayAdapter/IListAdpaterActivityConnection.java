/*
 * Callback through which both list adapters hand a chosen stream URL to the screen that hosts
 * them.
 */
package com.zalnevik.anchorlib.arrayAdapter;

/**
 * List adapter 가 자신을 보여주는 화면에 요청하는 동작: 방송 URL 재생.
 */
public interface IListAdpaterActivityConnection {
	void startPlayer(String url);
}
