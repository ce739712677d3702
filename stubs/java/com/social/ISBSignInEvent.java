/*
 * Stand-in: callback type of the social sign-in service, which is not rebuilt.
 */
package com.social;

public interface ISBSignInEvent {
	void success(SBSocialSignIn signed_social, String sign_id);
	void failed(SBSocialSignIn signed_social, String failed_reason, boolean need_alert_dialog);
}
