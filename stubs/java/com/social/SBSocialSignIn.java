/*
 * Stand-in: the social sign-in service is not rebuilt. This bare type only lets LoginActivityBase compile;
 * it signs nobody in and always reports failure.
 */
package com.social;

import android.app.Activity;
import android.os.Bundle;

public class SBSocialSignIn {
	public void signIn(Activity activity, Bundle params, ISBSignInEvent event) {
		event.failed(this, "social sign-in is not available", true);
	}

	public void signOut(Activity activity) {
	}
}
