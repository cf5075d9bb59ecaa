/*
 * Drives Google+ sign-in and sign-out, then trades the Google account for a login-server token.
 * The login button connects plusClient; onConnected then runs AltoolsLoginTask, which fetches an
 * OAuth token off the main thread, stores the user in LoginUser and starts a LoginTask. Its
 * onLoginComplete saves the server token, broadcasts the service start and finishes. Logout clears
 * LoginUser, sets isSignOut so that the next onConnected clears the default account instead of
 * logging in, broadcasts a disconnect and finishes. Connection failures that carry a resolution
 * return through REQUEST_CODE_RESOLVE_ERR, and onActivityResult reconnects.
 */
package com.gartaza.network.io.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gartaza.network.io.login.LoginTask.LoginListenter;
import com.gartaza.network.io.login.LoginTask.LoginResultInfo;
import com.gartaza.network.io.login.user.UserType;
import com.gartaza.network.io.networkInput.NetworkStateReceiver;
import com.gartaza.network.io.preferences.NetworkInputPreferences;
import com.dorvira.gartaza.network.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusClient.OnAccessRevokedListener;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

/**구글로그인을 담당하는 액티비티
 */
public class LoginActivity  extends Activity implements View.OnClickListener, LoginListenter,
ConnectionCallbacks, OnConnectionFailedListener, OnAccessRevokedListener {

	public static final int START_TYPE_NONE = 0;// 외부에서 실행되는 인텐트를 담을때 필요
	public static final int START_TYPE_SERVICE = 1;// 서비스에서 실행될때 사용됨
	public static final int START_TYPE_PREFERENCES = 2;// 설정화면에서 실행될때 사용됨
	public static final String START_TYPE = "start_type";// 시작타입 키값
	/**
	 * Put as true into the result intent only when logout happens after a START_TYPE_PREFERENCES
	 * start.
	 */
	public static final String RESULT_IS_LOGOUT = "result_is_logout";
	/**
	 * Shared by the connection-resolution flow and the token-consent intent, so both come back
	 * through onActivityResult and reconnect.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private ProgressDialog connectionProgressDialog;
	/**
	 * Holds the last failure so that signIn can start its resolution instead of reconnecting
	 * again.
	 */
	private ConnectionResult connectionResult;
	PlusClient plusClient;

	/**
	 * Set only by signOut and never reset, so once it is true, onConnected no longer starts a
	 * server login in this instance.
	 */
	private boolean isSignOut = false;
	/**
	 * Decides whether logout sets RESULT_IS_LOGOUT and whether the preferences screen opens after
	 * login.
	 */
	private int startType = START_TYPE_NONE;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setDisplayHomeAsUpEnabled(boolean isEnabled) {
		// getActionBar exists only from Honeycomb, so older versions skip the call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return;
		getActionBar().setDisplayHomeAsUpEnabled(isEnabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.login_activity);
		//로그인 객체 생성
		plusClient = new PlusClient.Builder(this, this, this).setActions(MomentUtil.ACTIONS).build();
		//로그인 타입 초기화
		try {
			// When the extra is absent, the default START_TYPE_NONE is used.
			startType = getIntent().getIntExtra(START_TYPE, START_TYPE_NONE);
		} catch (Exception e) { startType = START_TYPE_NONE; }
		//로그인 상태이면 로그아웃 화면 표시
		if(LoginUser.getInstance().isLogin()) {
			findViewById(R.id.logout_layout).setVisibility(View.VISIBLE);// 로그아웃 레이아웃
			findViewById(R.id.btn_logout).setOnClickListener(this);
			setTitle(R.string.account_management);
			TextView textLoginInfo = (TextView)findViewById(R.id.text_login_info);
			String email= LoginUser.getInstance().getUserEmail();
			// The email is shown only when it is non-empty; otherwise the layout's own text stays.
			if(!TextUtils.isEmpty(email))
				textLoginInfo.setText(email);
		} else {
			//비로그인 상태이면 로그인버튼 화면 표시
			findViewById(R.id.login_layout).setVisibility(View.VISIBLE);// 로그인 레이아웃
			findViewById(R.id.btn_login).setOnClickListener(this);
		}

		connectionProgressDialog = new ProgressDialog(this);
		connectionProgressDialog.setMessage("google login...");
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// 구글계정에 로그인 되지 않은 경우 처리
		if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
			// Clearing connectionResult before reconnecting makes a later signIn connect directly
			// instead of replaying an already resolved failure.
			if (responseCode == RESULT_OK) {
				connectionResult = null;

				plusClient.connect();
			} else if (responseCode == RESULT_CANCELED)
				hideProgressDialog();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldCallSuper = true;
		// The Up button finishes this screen and consumes the event without calling super.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			shouldCallSuper = false;
			break;
		default:
			break;
		}

		if (shouldCallSuper)
			return super.onOptionsItemSelected(item);
		return true;
	}

	// View.OnClickListener interface

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_login)
			signIn();
		else if (view.getId() == R.id.btn_logout) {
			// The result is set before signOut because signOut calls finish, and the result must
			// be in place before the activity finishes.
			if (startType == START_TYPE_PREFERENCES) {
				// 설정화면에서 시작된 경우 로그아웃 처리
				Intent data = new Intent();
				data.putExtra(RESULT_IS_LOGOUT, true);
				setResult(RESULT_OK, data);
			}

			signOut();
		}
	}

	// OnConnectionFailedListener interface

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure without a resolution is only stored. If sending the resolution intent fails,
		// the client simply tries to connect again.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				plusClient.connect();
			}
		}
		connectionResult = result;
	}

	// ConnectionCallbacks interface

	@Override
	public void onConnected (Bundle connectionHint) {
		// In sign-out mode the default account is cleared and the client is disconnected and
		// reconnected; no server login is attempted.
		if (isSignOut) {
			if (plusClient.isConnected()) {
				plusClient.clearDefaultAccount();
				plusClient.disconnect();
				plusClient.connect();
			}
		} else {
			hideProgressDialog();

			//google 정보를 가져와서 로그인 서버에 전송=>로그인 서버에서 사용자 정보 전달

			Person person = plusClient.getCurrentPerson();
			// A server login starts when nothing is stored, or when the stored email differs from
			// the connected account name; the same account that is already logged in causes
			// nothing.
			if(person != null) {
				if(!LoginUser.getInstance().isLogin()) {
					//로그인 정보가 없으면 서버에 로그인 시도
					new AltoolsLoginTask().execute();
				} else {
					//현재 구글계정과 로그인 정보가 다르면 서버에 로그인 시도
					if(!LoginUser.getInstance().getUserEmail().equals(plusClient.getAccountName()))
						new AltoolsLoginTask().execute();
				}
			}
		}
	}

	// ConnectionCallbacks interface

	@Override
	public void onDisconnected() {}

	@Override
	public void onAccessRevoked(ConnectionResult status) {
		// The activity finishes only when revocation succeeds; a failed status leaves it open.
		if (status.isSuccess()) {
			finish();
		}
	}

	public void signIn() {
		// Nothing happens while already connected, not even the progress dialog.
		if (!plusClient.isConnected()) {
			showProgressDialog();

			// The first attempt connects; after a stored failure, its resolution is started
			// instead.
			if (connectionResult == null)
				plusClient.connect();
			else {
				try {
					connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					connectionResult = null;
					plusClient.connect();
				}
			}
		}
	}

	public void signOut() {
		// Login info is deleted before connecting, and isSignOut is set so that onConnected takes
		// its sign-out branch rather than logging in.
		LoginUser.getInstance().deleteLoginInfo();
		isSignOut = true;
		plusClient.connect();// 연결되면 onConnected에서 기본 계정을 지움
		Intent disconnectIntent = new Intent(NetworkStateReceiver.ACTION_DISCONNECT);
		sendBroadcast(disconnectIntent);
		finish();
	}

	/**
	 * Returns true only when connected at call time; the outcome then arrives in onAccessRevoked.
	 */
	public boolean revokeAccess() {
		boolean isRevokeAccess = false;
		if (plusClient.isConnected()) {
			plusClient.revokeAccessAndDisconnect(this);
			isRevokeAccess = true;
		}
		return isRevokeAccess;
	}


	/**
	 * Called once LoginUser holds the Google token; LoginTask reports back to onLoginComplete with
	 * TYPE_SEND_LOGIN.
	 */
	public void connected() {
		new LoginTask(this,this,LoginTask.TYPE_SEND_LOGIN).execute();
	}

	@Override
	public void onLoginComplete(LoginResultInfo resultInfo,int type) {

		if(type ==LoginTask.TYPE_SEND_LOGIN ) {//로그인 전송에 대한 부분이면
			// Success needs result to equal "true" and a non-empty token. A null resultInfo, which
			// LoginHelper returns on network or parse errors, counts as failure.
			if(resultInfo == null || resultInfo.result == null || !"true".equals(resultInfo.result) || resultInfo.token == null || resultInfo.token.isEmpty()) {
				// The type is read before deleteLoginInfo so that the stored type decides whether
				// signOut also runs, and signOut finishes the activity.
				UserType userType = LoginUser.getInstance().getUserType();
				LoginUser.getInstance().deleteLoginInfo();//로그인 서버 로그인 실패인 경우 로그인 정보 삭제
				if(userType == UserType.google)
					signOut();
			} else {
				LoginUser.getInstance().setLoginToken(resultInfo.token);
				//로그인 서버에 로그인이 성공하면 네트워크 키보드 서비스 시작
				startNetworkInput();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private void startNetworkInput() {
		String action = NetworkStateReceiver.ACTION_START;
		Intent startIntent = new Intent(action);
		sendBroadcast(startIntent);//서비스 시작 broadcast

		// A start from the service only broadcasts. Other starts also open the preferences screen,
		// and SINGLE_TOP reuses it if it is already on top.
		if(startType != START_TYPE_SERVICE)//서비스가 아닌경우만
			startActivity(new Intent(this,NetworkInputPreferences.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	private void showProgressDialog() {
		if (connectionProgressDialog != null)
			connectionProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (connectionProgressDialog != null)
			connectionProgressDialog.dismiss();
	}

	/**구글 계정 토큰으로 로그인 정보를 저장하는 TASK
	 */
	public class AltoolsLoginTask extends AsyncTask<Void, Void, String> {

		public AltoolsLoginTask() {
			super();
		}

		@Override
		protected String doInBackground(Void... params) {
			String scope = "oauth2:https://www.googleapis.com/auth/plus.login";
			String token = null;
			try {

				// getToken blocks on the network, so it runs here. Any failure leaves token null,
				// which onPostExecute ignores.
				token = GoogleAuthUtil.getToken(LoginActivity.this, plusClient.getAccountName(), scope);

			} catch (UserRecoverableAuthException e) {
				e.printStackTrace();
				// The user has not granted the scope yet: ask, and connect again once granted.
				startActivityForResult(e.getIntent(), REQUEST_CODE_RESOLVE_ERR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GoogleAuthException e) {
				e.printStackTrace();
			}
			return token;
		}

		@Override
		protected void onPostExecute(String token) {
			try {
				Person person = plusClient.getCurrentPerson();
				// User info is stored only when the person, the token and the account name are all
				// present; exceptions are swallowed, so a failure just ends the login attempt.
				if(person != null && token != null &&!token.isEmpty()) {
					String userEmail = plusClient.getAccountName();
					if(userEmail!= null && !userEmail.isEmpty()) {
						// An empty or missing display name is stored as "Unknown".
						String displayName = (TextUtils.isEmpty(person.getDisplayName()))?"Unknown":person.getDisplayName();
						UserType userType = UserType.google;
						LoginUser.getInstance().setUserInfo(userType, token, displayName, userEmail,person.getId());
						connected();
					}
				}
			} catch (Exception e) {}
		}
	}
}
