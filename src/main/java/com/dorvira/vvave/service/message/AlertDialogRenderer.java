/*
 * Shows a message as a platform alert dialog that cannot be cancelled, over a translucent dark
 * backdrop, using the title, icon, text and buttons held in Params. Each button is given a dialog
 * slot id, which is written back into its Button. A later click arrives through onClick, and the
 * base class uses that id to match the click to its button and report it to the listener.
 */
package com.dorvira.vvave.service.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.dorvira.vvave.IconResources;

public final class AlertDialogRenderer extends MessageRenderer implements DialogInterface.OnClickListener {


	@Override
	protected final int buildView(LinearLayout root) {
		root.setBackgroundColor(0x88000000);
		Context context = root.getContext();
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (getParams().hasLayoutFlag(2)) {
			dialog.setTitle(getParams().getTitle());
		}
		if (getParams().hasLayoutFlag(1)) {
			// Icon codes 0 to 3 each choose a drawable, and any other code falls back to the alert
			// icon. Values above 3 are already capped when they pass through Params.setIcon, so on
			// that path only negative codes reach the default.
			switch (getParams().getIcon()) {
			case 0:
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				break;
			case 1:
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				break;
			case 2:
				dialog.setIcon(IconResources.ic_vvave_update);
				break;
			case 3:
				dialog.setIcon(IconResources.ic_vvave_info);
				break;
			default:
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				break;
			}
		}
		dialog.setMessage(getParams().getContents().replaceAll("<br>", "\n"));
		dialog.setCancelable(false);
		// The row is picked by button count minus one and the column by the button's align. With
		// one button, every align maps to the positive slot. With two or three buttons, align 0, 1
		// and 2 map to positive, neutral and negative, so buttons with the same align share a
		// slot.
		final int ALIGNS[][] = {
				{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE },
				{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE },
				{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE } };
		int len = getParams().getButtonCount();
		for (int i = 0; i < len; i++) {
			int button = ALIGNS[len - 1][getParams().getButton(i).getAlign()];
			dialog.setButton(button, getParams().getButton(i).getName(), this);
			// Storing the slot id lets dispatchButtonClick map the dialog's which value back to
			// this button.
			getParams().getButton(i).setId(button);
		}
		dialog.show();
		return 0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dispatchButtonClick(which);
	}

	public AlertDialogRenderer(int appId, String version, String user, Params params, Context context,	ButtonActionListener listener) {
		super(appId, version, user, params, context, listener);
	}
	
}
