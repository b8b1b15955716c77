/*
 * Builds and shows a cancelable alert titled with the app name. Each button press reports true
 * (positive) or false (negative) to the listener and then dismisses the dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

/**
 * Common class to show and handle the events in dialogs
 *
 */
public class CommonAlertDialog {

	private RestoCustomListener listener;
	
	public CommonAlertDialog(RestoCustomListener listener){
		this.listener = listener;
	}
	
	public void showDialog(Activity context, String msg, String positiveBtnLabel, String negativeBtnLabel){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
			   .setCancelable(true)
			   .setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                listener.onDialogButtonClicked(true);
		                dialog.dismiss();
		           }
		       });
		// Passing null as the negative label gives a single-button dialog.
		if(negativeBtnLabel != null){
			builder.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                listener.onDialogButtonClicked(false);
		                dialog.dismiss();
		           }
		       });
		}
		AlertDialog alert = builder.create();
		alert.setTitle(AndroidAppUtil.getString(context, R.string.lbliMenu4uPos));
		// The dialog is not shown while the activity is finishing. Dismissing it by cancelling
		// reaches no listener callback.
		if(!context.isFinishing()) {
			alert.show();
		}
	}
}
