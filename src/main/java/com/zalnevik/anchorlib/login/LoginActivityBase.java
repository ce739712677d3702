/*
 * Provides an abstract login screen whose layout, widget IDs, login URL and request settings come
 * from one static CustomData that callers must install with setCustomData before the activity
 * starts. onCreate checks that data and builds a SessionManager. It then lets the subclass preload
 * its UI before loadLogin wires the buttons and checkboxes and restores the saved ID and flags. A
 * login click validates the fields, has the subclass encrypt the password and passes everything to
 * the static checkUserLogin. That method sends the request through LoginRequester and, on a
 * certified reply, stores the user details in UserIdWatcher before running the success or failure
 * callback.
 */
package com.zalnevik.anchorlib.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.social.ISBSignInEvent;
import com.social.SBSocialSignIn;
import com.zalnevik.anchorlib.io.SessionManager;
import com.utility.AlertDialogHelper;
import com.utility.SBEncryptHelper;
import com.utility.SB_DLog;

public abstract class LoginActivityBase extends Activity {
	/**
	 * Configuration
	 */
	final static String TAG = "LoginActivity";

	/**
	 * Static, so it is shared by every instance and subclass; onCreate finishes the activity when
	 * it is still null.
	 */
	private static CustomData customData;
	
	/**
	 * Custom Data Creator
	 */
	public static class CustomData {
		/**
		 * Resource IDs looked up with findViewById; the buttons and checkboxes may be absent from
		 * the layout, but the ID and password fields are used without a null check, so those two
		 * IDs must exist.
		 */
		public int 				resid_layoutContentView;
		public int          	resid_chkAutoLogin;
		public int            	resid_chkSaveId;
		public int          	resid_edtIDInput;
		public int          	resid_edtPWInput;
		public int          	resid_btnLogin;
		public int          	resid_btnUnauthLogin;			//비회원으로 사용
		public int          	resid_btnRegister;
		public String       	url_registrationPage;		//회원 등록 페이지로 이동하는 경우 필요
		public String        	url_requestWebLogin;
		
		/**
		 * Compared with the saved ID when pre-filling the ID field, and with the typed ID to tell
		 * loginSuccess whether the user is anonymous.
		 */
		public String  			anonyID;
		/**
		 * Character set for URL-encoding the ID and for re-reading reply fields; LoginRequester
		 * falls back to euc-kr for the request when this is null.
		 */
		public String			encodedType;
		
		//http request 를 Post 방식으로 설정한다. false는 GET방식, True는 POST방식
		public boolean httpPost=true;
		
		/**
		 * Sent as the site parameter in the default and old request formats.
		 */
		public String siteNumber;
		
		/**
		 * Sent as reg_id only in the old request format.
		 */
		public String siteCode;
		
		// default constructor
		private CustomData(){
			
		}
		
	}
	
	// 가변 변수
	Boolean bAutoLogin = true;
	/**
	 * Both flags start true and are overwritten in loadLogin from UserIdWatcher and the SaveId
	 * preference; the checkboxes update them afterwards.
	 */
	Boolean bSaveId = true; 
 
	Context context;
	Intent intent;
	
	SessionManager session = null;
	
	//Google ClientSender ID
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String regid;

	/**
	 * 반드시 호출하여야 함. activity 를 Calling 하는 클래스는 해당 값을 지정해 주어야 함. 
	 */
	public static CustomData createCustomData(){
		// Only builds an empty instance, since the constructor is private; nothing takes effect
		// until setCustomData is called with it.
		return new CustomData();
	}
	
	/**
	 * activity 실행 이전에 반드시 호출하여야 함. activity 를 Calling 하는 클래스는 해당 값을 지정해 주어야 함. 
	 */
	public static void setCustomData( CustomData custom ){
		customData = custom;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        
        super.onCreate(savedInstanceState);
        
        // Without installed CustomData the activity shows a toast and finishes before
        // setContentView, so no view or session is created.
        if ( customData == null ){
        	SB_DLog.checkDebuggable(this);
        	SB_DLog.e(TAG, "customData is null. activity shutdown.....\ncheck custom data" );
        	Toast.makeText(this, "customData is null. activity shutdown.....\ncheck custom data", Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
        setContentView(customData.resid_layoutContentView);
        context = getApplicationContext();
		
        // The session must exist before loadLogin reads the SaveId preference from it, and
        // preLoadLoginUI runs first so the subclass can prepare the views loadLogin looks up.
        session = new SessionManager(context);
        preLoadLoginUI();
        loadLogin();         		
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Orientation requests pass through on every API level except 26 (Android 8.0), where they
		// are dropped, so the portrait lock in onCreate has no effect there.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * load가 필요한 login 시에 필요한 UI 정보를 미리 불러들이도록 한다. 
	 */
	protected abstract void preLoadLoginUI();
	/**
	 * 현재 비회원으로 접속되지 않은 상태인지를 검사하는 method .
	 */
	protected abstract boolean unauthLoginCheck();
	/**
	 * 회원 성공 후 호출될 callback
	 */
	protected abstract void loginSuccess(boolean anonyUser);

	/**
	 * 입력된 비밀번호를 암호화시켜 다음 action으로 넘기기 위한 함수 .
	 * @return encrypted password
	 */
	abstract protected String encryptPassword(String inputedPW );
	
	/**
	 * 로그인 요청 파라미터 방식을 정하도록 한다. 
	 */
	protected  int loginValueSimplify(){
		// Defaults to the old format, which adds site, reg_id and os_type; override to return
		// LOGINVALUE_SIMPLIFY or LOGINVALUE_DEFAULT for the shorter parameter sets.
		return LoginRequester.LOGINVALUE_OLD;
	}

	/**
	 * 지정된 control 들에 대한 정보를 load시키고, click 에 대한 override 를 수행한다
	 */
	private void loadLogin(){
		
		// Auto-login comes from UserIdWatcher while save-ID comes from the session preferences
		// under SaveId, which toggleSaveId writes; save-ID defaults to true when the key is
		// missing.
		SharedPreferences pref = session.getPref();
		bAutoLogin = UserIdWatcher.getInstance(this).getAutoLogin();
		bSaveId = pref.getBoolean("SaveId", true);
		
		
		// Each listener is attached only when its view exists, so a layout may leave out any of
		// these buttons.
		Button button=findViewById(customData.resid_btnLogin);
		if(button!=null){
			button.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {				
					clickLoginButton();
				}
			});
		}	
		button=findViewById(customData.resid_btnUnauthLogin);
		if(button!=null){
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {			
					clickUnauthLoginButton();
				}
			});
		}	
		button=findViewById(customData.resid_btnRegister);
		if(button!=null){
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					clickRegisterButton();
				}
			});
		}		
		
		CheckBox checkbox=findViewById(customData.resid_chkAutoLogin);
		if(checkbox!=null){
			checkbox.setChecked(bAutoLogin);
			checkbox.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					toggleAutoLogin();
				}
			});
		}
		
		checkbox=findViewById(customData.resid_chkSaveId);
		if(checkbox!=null){
			checkbox.setChecked(bSaveId);
			checkbox.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					toggleSaveId();
				}
			});
		}

		EditText editText = findViewById(customData.resid_edtIDInput);
		editText.setPrivateImeOptions("defaultInputmode=english;");
		// The saved ID is shown only when saving is on and it is neither the anonymous ID nor from
		// an anonymous login; for example, a saved ID equal to anonyID leaves the field empty.
		// Turning saving off also clears the stored ID.
		if( bSaveId ){
			String saveId = UserIdWatcher.getInstance(context).getLastSavedUserId();
			if ( saveId == null || saveId.contentEquals(customData.anonyID) ){
				saveId = "";
			}

			if(UserIdWatcher.getInstance(context).isAnonyLogin()){
				saveId = "";
			}
			editText.setText(saveId);
		}else{
			editText.setText("");
			UserIdWatcher.getInstance(context).clearLastSavedUserId();
		}
		// Puts the cursor after any pre-filled ID.
		editText.setSelection(editText.getText().length());
		
		editText = findViewById(customData.resid_edtPWInput);	
		
		// 입력모드를 영문으로 시작하도록 지정
		editText.setPrivateImeOptions("defaultInputmode=english;");
	}
	
	/**
	 * 사용자가 id와 비밀번호를 넣고 login button을 선택하였을 때 동작되는 method
	 */
	public void clickLoginButton(){
		EditText edtID = findViewById(customData.resid_edtIDInput);
		EditText edtPW = findViewById(customData.resid_edtPWInput);
		
		// Input is trimmed, so a field holding only spaces counts as empty and shows the alert
		// instead of sending a request.
		String id = edtID.getText().toString().trim();
		String pw = edtPW.getText().toString().trim();
		
		if ( id.length() == 0 || pw.length() == 0 ){
			new AlertDialog.Builder(LoginActivityBase.this)
	    	.setTitle("알림")
	    	.setMessage("아이디나 비밀번호를 확인 해주세요.")
	    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
	    	}).create().show();

			return ;
		}

		requestLogin( id, pw );
	}

	/**
	 * 직접 입력한 id와 pw를 가진다고 가정한다.
	 */
	protected void requestLogin( String id, String pw) {
		// The subclass's encryptPassword decides what is sent; the raw password goes no further
		// than this call.
		String encryptedPassword = encryptPassword(pw);
		SB_DLog.e(TAG , "request iD " + id );

		checkUserLogin(this, customData.url_requestWebLogin, id, encryptedPassword, customData.siteNumber, customData.siteCode, customData.encodedType, customData.anonyID
				, bAutoLogin, loginValueSimplify(), customData.httpPost,
				new Runnable() {
					@Override
					public void run() {
						// Anonymous status is judged case-insensitively on the typed ID, so typing
						// anonyID in upper case still reports true.
						loginSuccess(id.equalsIgnoreCase(customData.anonyID));
					}
				}, new Runnable() {
					@Override
					public void run() {
						// The dialog is built through runOnUiThread so this callback works from
						// whichever thread LoginRequester calls it on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(LoginActivityBase.this)
										.setTitle("알림")
										.setMessage("아이디나 비밀번호를 확인 해주세요.")
										.setPositiveButton("확인", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create().show();
							}
						});
					}
				});
	}

	/**
	 * 받아진 정보들을 이용해 web을 통해 실질적인 user와 id 에 대한 match가 되는지 확인하는 기능을 수행하는 method
     */
	public static void checkUserLogin(final Activity act, final String url_requestWebLogin, final String userId, final String encryptedPassword, String siteNumber, String siteCode, String encodeType, final String anonyID, final boolean autoLogin, int loginValue, boolean httpPost
			, final Runnable runSuccess, final Runnable runFailed){
		// Static so it can run without this activity; the caller's two runnables receive control
		// through this Event.
		LoginRequester.Event event = new LoginRequester.Event() {

			@Override
			public void success(String userID_requestResult, String levelCode, String userCode) {
				// 쿼리를 날려봐서 user id에 대한 진위판단을 한다
				boolean loginIdCertify = UserIdWatcher.getInstance(act).LoginIdCertification(userId,userID_requestResult,anonyID);

					// The user code, encrypted password, auto-login flag and level are stored only
					// after certification passes. They are stored before runSuccess so the success
					// handler can already read them.
					if( loginIdCertify==true ){
						UserIdWatcher.getInstance(act).setUserCode(userCode);
						UserIdWatcher.getInstance(act).setUserPassword(encryptedPassword);
						UserIdWatcher.getInstance(act).setAutoLogin(autoLogin);

						// add user level info

						UserIdWatcher.getInstance(act).setUserLevel(levelCode);

						runSuccess.run();
					} else {
						SB_DLog.e(TAG,"UserIdWather - loginIdCertificate Failed");
						runFailed.run();
					}
			}

			@Override
			public void failed() {
				runFailed.run();
			}

			@Override
			public void error(final String message) {
				// An error runs the same failure callback as a rejected login and also shows the
				// message as a long toast, so the user sees both.
				SB_DLog.e(TAG,"UserIdWather - loginIdCertificate error : "+ message);
				runFailed.run();
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(act,message , Toast.LENGTH_LONG).show();
					}
				});

			}
		};

		// Picks the constructor matching the parameter set; any value other than the two named
		// constants falls through to the old format.
		if(loginValue== LoginRequester.LOGINVALUE_SIMPLIFY){
			LoginRequester requester = new LoginRequester(userId,encryptedPassword,encodeType,event);
			requester.startRequest(url_requestWebLogin,httpPost);
		}else if(loginValue==LoginRequester.LOGINVALUE_DEFAULT){
			LoginRequester requester = new LoginRequester(userId,encryptedPassword,siteNumber,encodeType,event);
			requester.startRequest(url_requestWebLogin,httpPost);
		}else{ //LOGINVALUE_OLD
			LoginRequester requester = new LoginRequester(userId,encryptedPassword,siteNumber,siteCode,encodeType,event);
			requester.startRequest(url_requestWebLogin,httpPost);
		}
	}

	/**
	 * Returns the MD5 of the password from SBEncryptHelper, or the initial empty string when the
	 * password equals anonyID; anonyID must not be null, since contentEquals is called on it.
	 */
	protected String MD5EncryptPassword_AnonyPasswordNotEncrypted( String password , String anonyID) {
	    String encryptedPassword = "";

        // userId 가 anonymous 인 경우는 패스워드를 암호화 하지 않고, 해당 값은 web에서도 "" 으로 받도록 조치 한다.
        if (!anonyID.contentEquals(password) ) {
            encryptedPassword = SBEncryptHelper.convertMD5( password );
        }
        return encryptedPassword;
    }

	/**
	 * 오프 라인의 환경으로 현재 접속상태인 회원 anonymous 접속을 시도하고 local auth 정보 설정을 진행하는 method
	 */
	protected void localUnauthLogin(){
		// Logs in under anonyID through UserIdWatcher and clears the Restarting flag; apply writes
		// the preference asynchronously.
		SharedPreferences pref = session.getPref();
		SharedPreferences.Editor editor = pref.edit();
		
		UserIdWatcher.getInstance(this).LoginAnonyId(customData.anonyID);
		
		editor.putBoolean("Restarting", false);
		editor.apply();
	}
	
	/**
	 * 비회원으로 접속시도 하는 경우 실행되는 method
	 */
	public void clickUnauthLoginButton(){		
		// The activity closes only when the subclass's check returns true; otherwise nothing else
		// happens.
		if( unauthLoginCheck() ) {
            finish();
            return;
        }
    }
	
	/**
	 * 회원가입 버튼을 선택하였을 때 browser를 이용해 등록에 대한 있는 path로 넘어가도록 하는 method
	 */
	public void clickRegisterButton(){
		Intent intent = new Intent( Intent.ACTION_VIEW );
		// url_registrationPage must be set before this button is used, as it is parsed directly
		// into the intent's data.
		intent.setData(Uri.parse(customData.url_registrationPage));
		startActivity(intent);
	}
	
	/**
	 * auto login에 대한 체크 상태를 결정하는 method
	 */
	void toggleAutoLogin(){
		CheckBox checkbox=findViewById(customData.resid_chkAutoLogin);
		if(checkbox!=null){
			// Reads the state the click has already applied and persists it through UserIdWatcher
			// at once, not only at the next login.
			bAutoLogin = checkbox.isChecked();			
			UserIdWatcher.getInstance(this).setAutoLogin(bAutoLogin);
		}
	}
	
	/**
	 * SaveId  대한 체크 상태에 대한 동작을 수행하는 method
	 */
	void toggleSaveId(){
		CheckBox checkbox=findViewById(customData.resid_chkSaveId);
		if(checkbox!=null){
			bSaveId = checkbox.isChecked();		
			
			SharedPreferences pref = session.getPref();
			SharedPreferences.Editor editor = pref.edit();				
			// Stored under SaveId, the key loadLogin reads on the next start.
			editor.putBoolean("SaveId", bSaveId);
			editor.apply();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	private void socialSignIn(SBSocialSignIn social, Bundle params, final String sign_provider ){
		// The progress dialog is dismissed in both the success and the failure callback.
		final ProgressDialog loading_dialog = ProgressDialog.show(this, "", sign_provider + " 로그인 시도 중");
		social.signIn(this, params, new ISBSignInEvent() {
			@Override
			public void success(SBSocialSignIn signed_social, String sign_id) {
				SB_DLog.d("LoginActivity", sign_provider + " 로그인 성공 " + sign_id);
				loading_dialog.dismiss();
				// The provider ID is certified as both the requested and the returned user ID.
				// Only then is auto-login turned on and the screen closed, while the provider is
				// signed out after every success.
				if (UserIdWatcher.getInstance(LoginActivityBase.this).LoginIdCertification(sign_id, sign_id, "")) {
					UserIdWatcher.getInstance(LoginActivityBase.this).setAutoLogin(true);
					finish();
				}

				signed_social.signOut(LoginActivityBase.this);
			}

			@Override
			public void failed(SBSocialSignIn signed_social, String failed_reason, boolean need_alert_dialog) {
				loading_dialog.dismiss();

				String message = "구글 로그인 실패\n( "+failed_reason+" )";
				// The provider decides whether the failure needs an alert; otherwise the message
				// is only logged.
				if ( need_alert_dialog ){
					AlertDialogHelper.openSimpleAlert( LoginActivityBase.this, message );

				} else {
					SB_DLog.d("LoginActivity", message);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
