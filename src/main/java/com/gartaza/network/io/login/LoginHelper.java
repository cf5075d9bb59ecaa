/*
 * Static calls to the login server. sendLoginInfo builds a POST form from LoginUser's type, SNS
 * token and email, plus client credentials and two device identifiers derived from
 * getDeviceUuidHash. sendCheckLogin posts only the stored login token. Both send through
 * HttpHelper.sendPost and parse the JSON reply into LoginResultInfo with Gson, returning null on a
 * null body or any exception; LoginTask passes that value straight to its listener.
 */
package com.gartaza.network.io.login;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gartaza.network.io.login.LoginTask.LoginResultInfo;
import com.gartaza.network.io.login.encryption.HashUtils;
import com.gartaza.network.io.login.encryption.WebAesEncryptionHelper;
import com.gartaza.network.io.login.user.UserType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginHelper {
	public static final String CHECK_LOGIN_URL = "https://m-login.example/o/checkLogin?";
	public static final String LOGIN_URL = "https://m-login.example/app/auth?";
	public static final String LOGIN_MAIN_URL = "https://m-login.example/app/auth";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	public static final String LOGIN_URL_FORMAT = LOGIN_URL+"client_id=%s&client_secret=%s"
			+"&type=%s&email=%s&key=%s&device_id=%s";
	private static final String TYPE_GOOGLE = "google";
	private static final String TYPE_FACEBOOK = "facebook";


	/**
	 * Builds a UUID with the ANDROID_ID hash as its high 64 bits and, as its low 64 bits, the
	 * device-id hash shifted left 32 bits OR'd with the SIM-serial hash. Its string form is then
	 * hashed with SHA-256. Prefixing with "" turns a null value into "null", so hashCode never
	 * runs on null.
	 */
	public static String getDeviceUuidHash(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
		final String tmDevice, tmSerial, androidId;

		tmDevice  = "" + tm.getDeviceId();
		tmSerial  = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return HashUtils.getStringHash(deviceId, "SHA-256");
	}

	public static LoginResultInfo sendLoginInfo(Context context) {
		LoginResultInfo resultInfo = null;

		try {

			String userTypeStr = "";
			String userEmail = "";
			// User types other than google and facebook send an empty type string.
			final UserType userType = LoginUser.getInstance().getUserType();
			if (userType == UserType.google) {
				userTypeStr = TYPE_GOOGLE;
			} else if (userType == UserType.facebook) {
				userTypeStr = TYPE_FACEBOOK;
			}
			userEmail = LoginUser.getInstance().getUserEmail();
			final String snsToken = LoginUser.getInstance().getSnsToken();

		
			final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				
			postParameters.add(new BasicNameValuePair("client_id", CLIENT_ID));
			postParameters.add(new BasicNameValuePair("client_secret", CLIENT_SECRET));
			postParameters.add(new BasicNameValuePair("type", userTypeStr));
			postParameters.add(new BasicNameValuePair("sns_token", snsToken));
			postParameters.add(new BasicNameValuePair("email", userEmail));

			String originDeviceId = getDeviceUuidHash(context);
			
			// 디바이스 UUID(SIM, Device ID)를 이용하여 사용자 식별
			if (originDeviceId != null) {
				String deviceId1 = HashUtils.getStringHash(originDeviceId, "SHA-256");
				String snsTokenHash = HashUtils.getStringHash(snsToken, "MD5");

				WebAesEncryptionHelper we = new WebAesEncryptionHelper(snsTokenHash);
				String deviceId2 = we.encrypt(originDeviceId);

				postParameters
				.add(new BasicNameValuePair("device_id_1", deviceId1));
				postParameters
				.add(new BasicNameValuePair("device_id_2", deviceId2));
			}
		
			HttpHelper helper = new HttpHelper();
			String result = helper.sendPost(LOGIN_URL, postParameters);
				
			if(result != null) {
				Gson gson = new Gson();
				resultInfo = gson.fromJson(result, LoginResultInfo.class);
			}
			
		}catch(Exception e){
			resultInfo = null;
		}
				
		return resultInfo;
	}
	
	public static LoginResultInfo sendCheckLogin() {
		LoginResultInfo resultInfo = null;
		String loginToken = LoginUser.getInstance().getLoginToken();
		
		// With no stored token, null is returned without any network call.
		if(loginToken == null || loginToken.isEmpty())
			return resultInfo;
		try {	
			
			final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();				
			postParameters.add(new BasicNameValuePair("token", loginToken));
			
			HttpHelper helper = new HttpHelper();
			String result = helper.sendPost(CHECK_LOGIN_URL, postParameters);
				
			if(result != null) {
				Gson gson = new Gson();
				resultInfo = gson.fromJson(result, LoginResultInfo.class);
			}
			
		}catch(Exception e){
			resultInfo = null;
		}
				
		return resultInfo;
	}
	
}
