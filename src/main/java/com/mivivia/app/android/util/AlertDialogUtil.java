package com.mivivia.app.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert and reports the pressed button to the AlertResponse: a single OK calls
 * onNeutralButton, the two-button form calls onPostiveButton (OK) or onNegativeButtton (Cancel).
 */
public class AlertDialogUtil implements DialogInterface.OnClickListener {
	Context context;
	AlertResponse response;

	public AlertDialogUtil(Context context, AlertResponse response) {
		this.context = context;
		this.response = response;
	}

	public void showDilaog(int icon, String title, String message, boolean oneButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon).setTitle(title).setMessage(message).setCancelable(false);
		if (oneButton) {
			builder.setNeutralButton("OK", this);
		} else {
			builder.setPositiveButton("OK", this).setNegativeButton("Cancel", this);
		}
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			response.onPostiveButton();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			response.onNegativeButtton();
		} else {
			response.onNeutralButton();
		}
	}
}
