/*
 * Shows a titled message dialog as the whole content of an activity. The title and text come from
 * the launching intent's "dialog_title" and "dialog_msg" extras. The OK button cancels the dialog,
 * and the cancel listener then finishes the activity, so both OK and the back key close the
 * screen.
 */
package com.gartaza.network.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.dorvira.gartaza.network.R;

public class AlertDialogActivity extends Activity {
    private String dialogTitle;
	private String dialogMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Without an intent both fields stay null, and the dialog shows no title or message.
        if (getIntent() != null) {
        	dialogTitle = getIntent().getStringExtra("dialog_title");
        	dialogMessage = getIntent().getStringExtra("dialog_msg");
        }
        
        // Devices below API 11 lack the Holo themes, so they get the older light theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Light : android.R.style.Theme_Holo_Light));
        
        builder.setTitle(dialogTitle) // 제목 설정
                .setMessage(dialogMessage) // 메세지 설정
                .setPositiveButton(R.string.ok, new AlertDialogCancelListener(this))
                .setOnCancelListener(new AlertDialogDismissListener(this));
        
        AlertDialog dialog = builder.create();
        
        dialog.show();
    }
}
