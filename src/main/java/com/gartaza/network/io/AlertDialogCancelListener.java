/*
 * Handles the dialog's OK button by cancelling the dialog, which fires its cancel listener instead
 * of only dismissing it.
 */
package com.gartaza.network.io;

import android.content.DialogInterface;

final class AlertDialogCancelListener implements DialogInterface.OnClickListener {

    final AlertDialogActivity activity;

    AlertDialogCancelListener(AlertDialogActivity alertDialogActivity) {
        this.activity = alertDialogActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
