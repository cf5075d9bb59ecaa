/*
 * Builds a KeyboardInfo by scanning the system's installed input methods for one whose package
 * matches a fixed package name. The default-input-method secure setting is read first so that a
 * match can be compared against it, and the version name comes from the package manager.
 */
package com.gartaza.network.io.keyboardinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**설치된 입력기 리스트에서 대상 키보드를 찾는 클래스
 */
public final class KeyboardInfoFinder {

	/**
	 * Returns a new KeyboardInfo on each call; when no input method from the package is found, the
	 * fields keep their defaults of false, false and null.
	 */
	public static KeyboardInfo findKeyboardInfo(Context context) {
		final KeyboardInfo keyboardInfo = new KeyboardInfo();

		final String defaultInputId = Settings.Secure.getString(context
				.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

		if (context != null) {
			final InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			final List<InputMethodInfo> list = imm.getInputMethodList();
			
			for (final InputMethodInfo inputMethodInfo : list) {
				final String id = inputMethodInfo.getId();

				if (inputMethodInfo.getPackageName().equals(
						"com.dorvira.android.keyboard")) {
					keyboardInfo.installed = true;

					// The secure setting stores an input method id, not a package name, so the id
					// of the matching entry is what gets compared.
					if (id.equals(defaultInputId)) keyboardInfo.isDefault = true;
					
					try {
						keyboardInfo.versionName = context.getPackageManager()
								.getPackageInfo(inputMethodInfo.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Only the first input method from the package is examined, even if the
					// package provides several.
					break;
				}
			}
		}

		return keyboardInfo;
	}
}
