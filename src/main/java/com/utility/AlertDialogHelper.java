/*
 * Shows a modal notice with a fixed title and a single confirm button whose null listener just
 * dismisses the dialog.
 */
package com.utility;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogHelper {
	/**
	 * "확인" 버튼 하나로 닫히는 알림창을 띄운다.
	 */
	public static void openSimpleAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity)
		.setTitle("알림")
		.setMessage(message)
		.setPositiveButton("확인", null)
		.create().show();
	}
}
