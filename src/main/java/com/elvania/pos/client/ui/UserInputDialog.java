/*
 * Asks for one line of text under a caller-supplied title. On OK, the text and the lblPosition
 * array given at construction are passed to SplitBillFragment.setSplitLabel. Both buttons hide the
 * keyboard before the dialog closes; Cancel does nothing else.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class UserInputDialog {
    private static final String CLASS_ID = "UserInputDialog: ";
    private Activity activity;
    SplitBillFragment splitOrderDialog;
    /**
     * This array is passed unchanged to setSplitLabel and tells the fragment which label the text
     * belongs to.
     */
    String[] lblPosition;

    public UserInputDialog(Activity activity, SplitBillFragment orderDialog, String[] lblPosition)   {
        this.activity = activity;
        splitOrderDialog = orderDialog;
        this.lblPosition = lblPosition;
    }

    public void showDialog(String msg)   {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        alert.setTitle(msg);

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this.activity);
        View mView = layoutInflaterAndroid.inflate(R.layout.dialog_inputbox, null, false);
        final EditText editTxtInput = (EditText) mView.findViewById(R.id.editTxtInput);

        alert.setView(mView);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is passed as typed, with no trimming or blank check, so an empty entry
                // also reaches setSplitLabel.
                splitOrderDialog.setSplitLabel(editTxtInput.getText().toString(), lblPosition);
                AndroidAppUtil.hideEditTextKeyboard(activity,editTxtInput);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                AndroidAppUtil.hideEditTextKeyboard(activity,editTxtInput);
                dialog.cancel();
            }
        });
        alert.show();
    }
}
