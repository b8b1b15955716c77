/*
 * Single-line text prompt in an AlertDialog that reports either the entered text or a cancel to an
 * onUserInputListener. Each report is tagged with the caller's dialogAction and
 * selectedAdapterPos, so one listener can serve several prompts. Build it with the activity and
 * options, then call showDialog. The positive button's handler is replaced after the dialog is
 * shown, so bad input keeps the dialog open with an error on the field instead of closing it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class CommonInputDialog {
	private static final String CLASS_ID = "UserInputDialog: ";

	private Activity activity;
	onUserInputListener callback;
	int dialogAction;
	int selectedAdapterPos;
	/**
	 * When true, a valid email format is required before the input is accepted.
	 */
	boolean isEmailIdInput;
	AlertDialog alertDialog;
	/**
	 * The five-argument constructor leaves this at 0, which keeps the layout's own input type.
	 */
	int inputType;

	public interface onUserInputListener {
		public void onUserInputCancelled(int dialogAction);
		public void onUserInputEntered(String userInput, int dialogAction, int selectedAdapterPos);
	}

    public CommonInputDialog(Activity activity, onUserInputListener callback, boolean validateEmailId, int dialogAction, int selectedAdapterPos) {
        this.activity = activity;
        this.callback = callback;
        this.isEmailIdInput = validateEmailId;
        this.dialogAction = dialogAction;
        this.selectedAdapterPos = selectedAdapterPos;
    }
    public CommonInputDialog(Activity activity, onUserInputListener callback, boolean validateEmailId, int dialogAction, int selectedAdapterPos,int inputType) {
        this.activity = activity;
        this.callback = callback;
        this.isEmailIdInput = validateEmailId;
        this.dialogAction = dialogAction;
        this.selectedAdapterPos = selectedAdapterPos;
		this.inputType = inputType;
    }


    public void showDialog(String msg,String defaultValue,String inputHint, int positiveResId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(msg);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialoglayout = inflater.inflate(R.layout.dialog_inputbox, null, false);
        final EditText editTxtInput = (EditText) dialoglayout.findViewById(R.id.editTxtInput);

        builder.setView(dialoglayout);

		// A non-blank default value is filled in, with the cursor placed after its last character.
		if(AppUtil.isNotBlank(defaultValue)){
			editTxtInput.setText(defaultValue);
			editTxtInput.setSelection(defaultValue.length());
		}

		if(AppUtil.isNotBlank(inputHint)){
			editTxtInput.setHint(inputHint);
		}
		if (inputType != 0) {
			editTxtInput.setInputType(inputType);
		}

		// This empty listener only makes the builder create a positive button. Its real handler is
		// attached after show, because a builder listener always dismisses the dialog on click.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		};
        // A positiveResId of -1 uses the platform OK label.
        builder.setPositiveButton(positiveResId == -1?android.R.string.ok:positiveResId,listener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Only the Cancel button reports a cancel to the listener; closing the dialog any
            	// other way does not call onUserInputCancelled.
            	AndroidAppUtil.hideEditTextKeyboard(activity,editTxtInput);
                callback.onUserInputCancelled(dialogAction);
                dialog.cancel();
            }
        });
        // getButton returns the button only after the dialog has been shown, which is why the
        // handler is replaced after this call.
        alertDialog = builder.show();

		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View dialogView) {
						AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
						// The input is trimmed first. Blank text is rejected, and when email
						// validation is on, an invalid address is rejected too; both keep the
						// dialog open with an error. Valid input clears the error, goes to the
						// listener with dialogAction and selectedAdapterPos, and then the dialog
						// closes.
						String input = editTxtInput.getText().toString().trim();
						if(AppUtil.isBlank(input)) {
							editTxtInput.setError("Please enter the input");
							return ;
						}else if(isEmailIdInput && !AndroidAppUtil.isvalidEmailAddress(input)) {
							editTxtInput.setError("Please enter valid email Id");
							return ;
						}else {
							editTxtInput.setError("");
							callback.onUserInputEntered(input,dialogAction,selectedAdapterPos);
							alertDialog.dismiss();
						}
					}
				});
    }
}
