/*
 * Hosts one message. On creation it binds to VVaveService, reads the app id, version, user and
 * Params from its intent, and lets Params.create pick a renderer that draws into a full-screen
 * translucent root. The renderer reports button clicks back through onButtonAction, which carries
 * out the button's action, forwards any ping URL to the bound service and then finishes the
 * activity. The binding is released in onDestroy.
 */
package com.dorvira.vvave.service.message;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.dorvira.vvave.IVVaveAction;
import com.dorvira.vvave.VVaveService;

public class MessageActivity extends Activity implements ButtonActionListener {

	private ServiceConnection connection = new MessageServiceConnection(this);

	IVVaveAction service;

	/**
	 * service stays null until MessageServiceConnection connects. A call made before then throws,
	 * the general catch takes it, and the method returns the second failure code.
	 */
	private int invokeService(int appId, int messageId, int button,
			int action, int count) {
		try {
			return service.scheduleDelay(appId, messageId, button, action, count);
		} catch (RemoteException remoteException) {
			return -2147475455;
		} catch (Exception e) {
		}
		return -2147475456;
	}

	private int invokeServiceWithText(int appId, int messageId, int button,
			int action, int count, String text) {
		try {
			return service.sendAction(appId, messageId, button, action, count, text);
		} catch (RemoteException remoteException) {
			return -2147475455;
		} catch (Exception e) {
		}
		return -2147475456;
	}
	
	/**
	 * Action 2 opens the button's link in a viewer, action 1 asks the service to schedule using
	 * the option as the count, and other codes do nothing. The ping and finish happen whatever the
	 * action is.
	 */
	@Override
	public final void onButtonAction(int appId, int messageId, int button, Button parcel, String uri) {
		switch (parcel.getAction()) {
		case 2:
			Uri uriLink;

			try {
				uriLink = Uri.parse(parcel.getLink());
				Intent intent = new Intent(Intent.ACTION_VIEW, uriLink);
				startActivity(intent); // Next activity
			} catch (Exception e) {
			}
			break;
		case 1:
			invokeService(appId, messageId, button, parcel.getAction(), parcel.getOption());
			break;
		default:
			break;
		}
		if (uri != null) {
			invokeServiceWithText(appId, messageId, button, parcel.getAction(), parcel.getOption(), uri);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, VVaveService.class), connection, BIND_AUTO_CREATE);

		// The window feature must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addContentView(root,
				new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT,
						LayoutParams.TYPE_SYSTEM_OVERLAY,
						LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));

		Intent intent = getIntent();
		int appId = intent.getIntExtra("id", 0);
		String version = intent.getStringExtra("version");
		String user = intent.getStringExtra("user");
		// Sets the class loader used to unmarshal the Params parcel from the extras.
		intent.setExtrasClassLoader(Params.class.getClassLoader());
		Params params = intent.getParcelableExtra("params");
		MessageRenderer renderer = Params.create(appId, version, user, params, this, this);
		renderer.render(root);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(connection);
	}
}
