/*
 * Closes the owning dialog activity when its dialog is cancelled, whether by the OK button or by
 * the back key.
 */
package com.gartaza.network.io;

import android.content.DialogInterface;

final class AlertDialogDismissListener implements DialogInterface.OnCancelListener {

    final AlertDialogActivity activity;

    AlertDialogDismissListener(AlertDialogActivity alertDialogActivity) {
        this.activity = alertDialogActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
