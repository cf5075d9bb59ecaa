/*
 * Fills a Params from a message JSON object, and expands the Params ping template into a URL when
 * a button is clicked.
 */
package com.dorvira.vvave.service.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageUtils {

	/**
	 * Returns null when there is no ping, which the listener treats as nothing to send. Each brace
	 * placeholder is replaced as literal text: for example, a ping of {APP}/{BUTTON} with app id 7
	 * and button 2 yields 7/2.
	 */
	public static String buildUrl(final int appId,
			final String version, final String user,
			final Params params, final int button, final int action) {
		final String p;
		if ((p = params.getPing()) == null) {
			return null;
		}

		return p.replace("{ID}", String.valueOf(params.getId()))
				.replace("{APP}", String.valueOf(appId))
				.replace("{VER}", version)
				.replace("{BUTTON}", String.valueOf(button))
				.replace("{ACTION}", String.valueOf(action))
				.replace("{USER}", user)
				.replace("{COUNT}", String.valueOf(params.getCount()));
	}
	
	/**
	 * Fields are read in order, and the first missing or mistyped key ends parsing with the JSON
	 * failure code, leaving Params partly filled. Type 0 messages stop after the ping. A bad
	 * button stops the button loop with its own code, but the installed list is still read. An
	 * empty installed list leaves the installed count unset.
	 */
	public static int parseMessage(JSONObject js, Params params) {
		try {
			params.setId(js.getInt("id"));
			params.setType(js.getInt("type"));
			params.setStatus(js.getInt("status"));
			if (params.isType(0)) {
				params.setPing(js.getString("ping"));
				return 0;
			}
			params.setLayout(js.getInt("layout"));
			if (params.isType(1)) {
				params.setVersion(js.getString("ver"));
			}
			if (params.hasLayoutFlag(1)) {
				params.setIcon(js.getInt("icon"));
			}
			if (params.hasLayoutFlag(2)) {
				params.setTitle(js.getString("title"));
			}
			params.setStartVersion(js.getString("sver"));
			params.setEndVersion(js.getString("ever"));
			params.setContents(js.getString("contents"));
			params.setPing(js.getString("ping"));
			JSONArray buttons = js.getJSONArray("buttons");
			final int buttonCount = buttons.length();
			params.setButtonCount(buttonCount);
			int parseResult = 0;
			for (int i = 0; i < buttonCount; i++) {
				JSONObject buttonObject = buttons.getJSONObject(i);
				Button button = new Button();
				if (parseButton(buttonObject, button) != 0) {
					parseResult = -2147479551;
					break;
				}
				params.setButton(i, button);
			}
			
			JSONArray installeds = js.getJSONArray("installed");
			final int installedCount = installeds.length();
			if (installedCount > 0) {
				params.setInstalledCount(installedCount);
				for (int i = 0; i < installedCount; i++) {
					JSONObject installedObject = installeds.getJSONObject(i);
					String pkg = installedObject.getString("package");
					int pass = installedObject.getInt("pass");
					params.setInstalled(i, pkg, pass);
				}
			}
			return parseResult;
		} catch (JSONException jsonException) {
		}
		return -2147475454;
	}

	/**
	 * Every key is required, and any JSON failure returns the failure code, which parseMessage
	 * replaces with its own button error.
	 */
	private static int parseButton(JSONObject jsonObject, Button button) {
		try {
			button.setName(jsonObject.getString("name"));
			button.setAlign(jsonObject.getInt("align"));
			button.setAction(jsonObject.getInt("action"));
			button.setOption(jsonObject.getInt("option"));
			button.setLink(jsonObject.getString("link"));
			return 0;
		} catch (JSONException jsonException) {
		}
		return -2147475454;
	}
}
