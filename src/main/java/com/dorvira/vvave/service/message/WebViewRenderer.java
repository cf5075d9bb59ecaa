/*
 * Shows a message as a web page loaded from the Params contents, with JavaScript on and caching
 * off, plus a bar of custom-drawn buttons above or below it. Each button's align picks both its
 * place in the bar and its id from the dialog slot constants. That id is stored back into the
 * Button, so onClick can hand it to dispatchButtonClick.
 */
package com.dorvira.vvave.service.message;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvira.vvave.IconResources;

public final class WebViewRenderer extends MessageRenderer implements
		android.view.View.OnClickListener {

	@Override
	protected final int buildView(LinearLayout root) {
		root.setBackgroundColor(0xFF000000);
		Context context = root.getContext();
		WebView webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Zero height with weight 1 makes the web view take whatever height the button bar leaves.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);

		// Layout setting
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		
		final float scale = dm.density;
		final int padding = 6;
		final int buttonVSpacing = 8;
		final int buttonHSpacing = 20;
		// Converts dp to pixels with rounding: at density 1.5, 6 dp gives 9 px, 8 dp gives 12 px
		// and 20 dp gives 30 px.
		final int paddingPixel = (int) (padding * scale + 0.5f);
		final int vSpacing = (int) (buttonVSpacing * scale + 0.5f);
		final int hSpacing = (int) (buttonHSpacing * scale + 0.5f);

		RelativeLayout rlayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rparams;

		rparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlayout.setBackgroundColor(0xFF2E2E32);
		rlayout.setPadding(paddingPixel, paddingPixel, paddingPixel,
				paddingPixel);
		// Align 0, 1 and 2 map to left, centre and right in the bar, and to positive, neutral and
		// negative ids. Unlike in the alert dialog, the mapping does not depend on the button
		// count, and two buttons with the same align share a spot and an id.
		final int ALIGNS[] = { RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.ALIGN_PARENT_RIGHT };
		final int IDS[] = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0, len = getParams().getButtonCount(); i < len; i++) {
			android.widget.Button button = new android.widget.Button(context);
			button.setBackgroundResource(IconResources.bt_vvave_popup);
			button.setText(getParams().getButton(i).getName());
			button.setTextColor(0xFFFFFFFF);
			button.setPadding(hSpacing, vSpacing, hSpacing, vSpacing);
			button.setOnClickListener(this);
			int align = getParams().getButton(i).getAlign();
			button.setId(IDS[align]);
			getParams().getButton(i).setId(IDS[align]);
			RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			button_params.addRule(ALIGNS[align]);
			rlayout.addView(button, button_params);
		}
		// Layout bit 4 puts the button bar above the page, and otherwise it goes below.
		if (getParams().hasLayoutFlag(4)) {
			root.addView(rlayout, rparams);
			root.addView(webView, params);
		} else {
			root.addView(webView, params);
			root.addView(rlayout, rparams);
		}
		webView.loadUrl(getParams().getContents());
		return 0;
	}

	@Override
	public final void onClick(android.view.View v) {
		dispatchButtonClick(v.getId());
	}

	public WebViewRenderer(int appId, String version, String user,
			Params params, Context context, ButtonActionListener listener) {
		super(appId, version, user, params, context, listener);
	}

}
