/*
 * Shows a pushed message in a dialog over a title-less activity that keeps the screen on and dims
 * what is behind it. The message, title and icon come from the launching intent's extras. The
 * intent's data URI decides the buttons: without one there is a single confirm button; with one, a
 * positive button passes the URI to the static callEvent holder. Every button and cancelling the
 * dialog dismiss it and finish the activity, and onDestroy dismisses a dialog that is still
 * showing.
 */
package com.zalnevik.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.utility.SB_DLog;

/**
 * GCM을 이용하여 전달된 Push 메시지를 출력해 주기위해 화면상에 출력시켜 주는
 * Activity Class
 */
public class PushPopupActivity extends Activity {
	final String TAG = "PushPopupAct";
	/**
	 * Kept as a field so onDestroy can dismiss it if the activity ends while it is still on
	 * screen.
	 */
	AlertDialog dialog;

	// 버튼 선택 시 화면 이동을 처리하는 이벤트 Holder
	public static PushPopupEvent callEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SB_DLog.d(TAG, "onCreate");		

		// 타이틀바를 제거한다.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 화면을 On 상태로 모드로 만든다.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// 데이터 받기
		String msgText = "";
		String dialogTitle = "";
		int iconId = 0;

		// A null URI selects the single-button layout below.
		Uri uri = getIntent().getData();

		// 데이터 받기 
		Bundle b = getIntent().getExtras();
		// Without extras the defaults stay, giving an empty title and message and icon ID 0;
		// getString with a default also returns "" when a key is absent.
		if ( null != b ){
			msgText = b.getString("msg", "");
			dialogTitle = b.getString("title", "");
			iconId = b.getInt("icon", 0);
		}

		View contents = createSelectableTextView(msgText);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(dialogTitle)
		.setIcon(iconId)
		.setView(contents);
		
		// Dialog를 Cancel 시켜서 Dialog를 닫았을 경우
		builder.setCancelable(true).setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishActivity(dialog);
			}
		});
		
		// When a URI is present, a host of "execute" labels the positive button for launching the
		// app, and any other host labels it for entering a broadcast.
		if ( uri == null ){
			builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishActivity(dialog);
				}
			});

		} else {
			// 대화상자의 버튼을 uri에 의해 명령을 각각 분리하여 설정할 수 있도록 작업한다.
			builder.setPositiveButton((uri.getHost().contentEquals("execute")) ? "앱 실행" : "방송입장", new DialogInterface.OnClickListener() {							
				
				@Override
				public void onClick(DialogInterface dialog, int which) {	
					// callEvent is static, so it must be assigned before the click; if it is null,
					// only an error is logged and the dialog still closes.
					if (callEvent != null)
						callEvent.startMainTabActivity(uri);
					else {
						SB_DLog.e(TAG, "error: call Event is null!");
					}
					
					finishActivity(dialog);
				}
			});
			
			builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishActivity(dialog);
				}
			});				
		}
				
		dialog = builder.create();
		dialog.show();


	}

	/**
	 * Wraps the message in a ScrollView with permanent scrollbars so long text scrolls, and makes
	 * it selectable with web URLs and phone numbers turned into links.
	 */
	protected View createSelectableTextView(String text) {

		ScrollView contentView = new ScrollView(this);
		contentView.setScrollbarFadingEnabled(false);

		TextView tv = new TextView(this);

		tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		tv.setTextColor(Color.WHITE);
		tv.setTextIsSelectable(true);		
		tv.setGravity(Gravity.CENTER);	
		// The link mask takes effect on the next setText, so it has to be set before the text is
		// assigned below.
		tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

		// 롱클릭시 텍스트 복사 하도록 설정
		tv.setOnLongClickListener(new OnLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {

				ClipboardManager clipboard = (ClipboardManager)
						PushPopupActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);

				// Copies the whole message, not the current selection.
				clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextView) v).getText()));
				Toast.makeText(v.getContext(), "텍스트를 복사 했습니다." ,Toast.LENGTH_SHORT).show();

				// Returning true marks the long click as handled.
				return true;
			}
		});
		
		contentView.addView(tv);		
		tv.setText(text);

		return contentView;
	}


	@Override
	public void onDestroy(){
		SB_DLog.d(TAG, "onDestroy");

		// dialog stays null if onCreate did not reach create(), and only a showing dialog is
		// dismissed.
		if ( null != dialog )
			if ( dialog.isShowing() )
				dialog.dismiss();

		super.onDestroy();
	}

	/**
	 * The parameter shadows the dialog field; the dialog is dismissed before the activity
	 * finishes.
	 */
	private void finishActivity(DialogInterface dialog)
	{
		dialog.dismiss();
		finish();
	}
}
