/*
 * Shows a modal prompt asking the user to confirm cancelling one order detail, with an optional
 * typed note. "Yes" passes the constructor's id and the raw text to the listener, then closes.
 * "No" and quit only close. The keyboard is hidden on every close path.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class CancelOrderDetailDialog {

	/**
	 * The callback receives the id given to the constructor and the note text exactly as typed,
	 * which may be empty.
	 */
	public static interface CancelOrdDetailListener {
		public void onCancelOrderDetail(int orderDetailId, String txtReason);
	}

	Activity activity;
	CancelOrdDetailListener callback;
	int orderDetailId;
	AlertDialog dialog;

	public CancelOrderDetailDialog(Activity activity, int orderDetailId, CancelOrdDetailListener listener) {
		this.activity = activity;
		this.callback = listener;
		this.orderDetailId = orderDetailId;
	}

	/**
	 * Each call builds a fresh dialog and overwrites the dialog field used by the button handlers.
	 */
	public void showDialog() {
		LayoutInflater inflator = activity.getLayoutInflater();
		View view = inflator.inflate(R.layout.popup_commoninput_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.editTxtFavouriteOrderTag);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		// Zero spacing so the inflated layout fills the dialog window.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		// Hides the keyboard on any dismissal, including the ones triggered by the buttons below.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
			}
		});

		view.findViewById(R.id.txtLblEnterTag).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.txtLblEnterTag)).setText(activity.getResources().getString(R.string.msgCancelOrderDetailWarning));

		View btnQuit = view.findViewById(R.id.btnQuitPopup);
		btnQuit.setVisibility(View.VISIBLE);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				dialog.dismiss();
			}
		});

		editText.setHint("Enter cancel note here");

		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText("Cancel Item");
		final Button submitButton = (Button) view.findViewById(R.id.btnSubmit4CommonDialog);
		submitButton.setText("Yes");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The note is neither trimmed nor checked, so an empty reason is still passed on.
				String txtReason = editText.getText().toString();

				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				// The listener runs before dismiss, so if it throws, the dialog stays open.
				callback.onCancelOrderDetail(orderDetailId, txtReason);
				dialog.dismiss();
			}
		});

		((TextView) view.findViewById(R.id.btnCancel)).setText("No");
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);

		// Showing a dialog for a finishing activity would fail with a bad window token, so in that
		// case nothing is shown.
		if (!activity.isFinishing())
			dialog.show();
	}

}
