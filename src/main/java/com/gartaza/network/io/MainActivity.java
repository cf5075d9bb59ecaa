/*
 * Entry screen that checks whether the companion keyboard is installed, set as default and new
 * enough. If nothing is missing it moves on to the preferences or login screen; otherwise it shows
 * one button whose label and action match the missing step. getKeyboardState picks one of four
 * states. onResume relabels the button and stores the state in its tag, and onClick reads the tag
 * back to open either the market page or the keyboard's settings.
 */
package com.gartaza.network.io;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaza.network.io.keyboardinfo.KeyboardInfo;
import com.gartaza.network.io.keyboardinfo.KeyboardInfoFinder;
import com.gartaza.network.io.login.LoginActivity;
import com.gartaza.network.io.login.LoginUser;
import com.gartaza.network.io.preferences.NetworkInputPreferences;
import com.dorvira.gartaza.network.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends ServiceBoundActivity implements View.OnClickListener{
	
	/**
	 * The four results of getKeyboardState; STATE_LAUNCH means nothing is missing and this screen
	 * is skipped.
	 */
	final private int STATE_LAUNCH = 0;
	final private int STATE_INSTALL = 1;
	final private int STATE_ENABLE = 2;
	final private int STATE_UPDATE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int keyboardState = getKeyboardState();
		if(keyboardState == STATE_LAUNCH) {
			startNextActivity();
		}
		
		setContentView(R.layout.main_activity);
		findViewById(R.id.btn_main).setOnClickListener( this );
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		View button = findViewById(R.id.btn_main);
		TextView textBtn = (TextView) findViewById(R.id.txt_main_btn);
		
	    int keyboardState = getKeyboardState();
	   switch(keyboardState){
	   case STATE_INSTALL:
		   textBtn.setText(R.string.main_btn_msg_install);
		   break;
	   case STATE_ENABLE:
		   textBtn.setText(R.string.main_btn_msg_enable);
		   break;
	   case STATE_UPDATE:
		   textBtn.setText(R.string.main_btn_msg_update);
		   break;
		   default:
			   startNextActivity();
	   }
		   
		
	    // onClick casts this tag back to int, so it must be set before the button can be pressed;
	    // onResume runs before the screen takes input.
	    button.setTag(keyboardState);
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_main:
			switch((int) view.getTag()) {
			case STATE_INSTALL:
				openMarketPage();
				break;
			case STATE_ENABLE:
				// Opens the keyboard app's preference activity directly by component name, so the
				// user can turn the keyboard on.
				ComponentName comp = new ComponentName("com.dorvira.android.keyboard", "com.estmob.broccoli.preference.ImePreferences");
		        Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        intent.setComponent(comp);
		        startActivity(intent);
				break;
			case STATE_UPDATE:
				openMarketPage();
				break;
			}
			
			break;
		}
		
	}
	
	private int getKeyboardState() { 
		KeyboardInfo info = KeyboardInfoFinder.findKeyboardInfo(this);
		int keyboardState = STATE_LAUNCH;
		
	    if (!info.installed) {
	        // 설치는 되어있지 않은 상태
	    	keyboardState = STATE_INSTALL;
	    } else {
	    	if(info.isDefault == false) {
	    		// 설치는 되었지만 사용 설정이 되지 않은 상태
	    		keyboardState = STATE_ENABLE;
	    	}else {
	        // 설치는 되었지만 확인해야되는 상태
		    	boolean needsUpdate = false;
		        if (info != null)  {
		        	String version = info.versionName;
		        	if (version != null) {
		        		// A beta suffix and the character before it are cut off; for example,
		        		// "1.0.3-beta2" becomes "1.0.3".
		        		if (version.contains("beta")) {
		        			version = version.substring(0, version.indexOf("beta") - 1);
		        		}
		        		
		        		Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");
		        		Matcher m = p.matcher(version);
		        		// Only a full three-part number matches. "1.0.3" gives 1, 0 and 3, so it
		        		// needs an update, while "1.0.5", "1.1.0" or a two-part "1.0" leave the
		        		// state at STATE_LAUNCH.
		        		if (m.matches()) {
		        			// 1.0.0 ~ 1.0.4 버전이면 업데이트가 필요함
		        			needsUpdate = Integer.parseInt(m.group(1)) == 1
		        					&& Integer.parseInt(m.group(2)) == 0
		        					&& Integer.parseInt(m.group(3)) <= 4;
		        		}
		        	}
		        }
		        if (needsUpdate) {
		        	keyboardState = STATE_UPDATE;
		        }
		    }
	    }
	    
	    return keyboardState;
	}
	
	/**
	 * Goes to preferences for a logged-in user and to login otherwise, then finishes so that back
	 * does not return here.
	 */
	private void startNextActivity() {
		Intent intent = null;
		if (LoginUser.getInstance().isLogin()) {
			intent = new Intent(this , NetworkInputPreferences.class);
		} else {
			intent = new Intent(this , LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void openMarketPage() {
		Uri marketUri = Uri.parse(getString(R.string.gartaza_market_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(intent);
	}
}
