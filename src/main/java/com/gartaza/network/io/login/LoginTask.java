/*
 * Runs the login post or the login-check post off the main thread, chosen by type, with a progress
 * dialog shown from onPreExecute until onPostExecute. The result, null on failure, is handed to
 * the listener along with the type, so one listener can tell the two calls apart.
 */
package com.gartaza.network.io.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class LoginTask extends AsyncTask<Void, Void, LoginTask.LoginResultInfo> {

		public static final int TYPE_SEND_LOGIN = 0;
		public static final int TYPE_CHECK_LOGIN = 1;
		public LoginListenter listenter = null;
		private Context context;
		private ProgressDialog connectionProgressDialog;
		private int type = TYPE_SEND_LOGIN;
		
		
		public LoginTask(Context context,LoginListenter listenter,int type) {
			this.context = context;
			this.listenter = listenter;
			this.type = type;
			// The dialog message follows the type; any type other than TYPE_CHECK_LOGIN gets the
			// server-login text.
			String text = (this.type == TYPE_CHECK_LOGIN)? "login check..."	:"server login...";
			connectionProgressDialog = new ProgressDialog(context);
			connectionProgressDialog.setMessage(text);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Failures to show or dismiss the dialog are swallowed, for example when its window is
			// gone.
			try {
				if (connectionProgressDialog != null)
					connectionProgressDialog.show();
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(LoginResultInfo resultInfo) {
			// The listener runs before the dialog is dismissed; LoginActivity's listener may
			// finish the activity at this point.
			if(listenter != null)
				listenter.onLoginComplete(resultInfo, type);
			try {
				if (connectionProgressDialog != null)
					connectionProgressDialog.dismiss();
			} catch (Exception e) {}		
		}

		@Override
		protected LoginResultInfo doInBackground(Void... contents) {
			LoginResultInfo resultInfo = null;
			
			// An unknown type makes no request and yields null.
			if(type == TYPE_SEND_LOGIN)
				resultInfo = LoginHelper.sendLoginInfo(context);
			else if(type == TYPE_CHECK_LOGIN)
				resultInfo =  LoginHelper.sendCheckLogin();
			
			return resultInfo;
		}

		public interface LoginListenter {
			public void onLoginComplete(LoginResultInfo resultInfo,int type);
		}

		/**
		 * Gson target for the server's JSON reply; onLoginComplete reads result and token.
		 */
		public class LoginResultInfo {
			public String result;
			public String msg;
			public String token;
			public int userIndex;
			public String userEmail;
			public String userType;
			public LoginResultInfo() {
				result ="false";
				msg ="";
				token ="";
				userIndex =0;
				userEmail ="";
				userType ="";
			}
			
		}

}
