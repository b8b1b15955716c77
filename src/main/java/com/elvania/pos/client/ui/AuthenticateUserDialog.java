/*
 * Password prompt that checks the typed text against the user login password in the cached app
 * config. It reports the outcome as a boolean through the listener given to the constructor. A
 * blank entry shows a toast and keeps the dialog open; Authenticate reports true or false; Cancel
 * and back-key cancellation report false. The close button dismisses without calling the listener,
 * and the keyboard is hidden whenever the dialog is dismissed.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;

public class AuthenticateUserDialog implements RestoCustomListener {
    Activity   activity;
    RestoCustomListener listener;
    /**
     * Created anew on each showDialog call; the click handlers dismiss this instance.
     */
    AlertDialog dialog;
    
    public AuthenticateUserDialog(Activity act, RestoCustomListener listener) {
        this.activity = act;
        this.listener = listener;
    }
    
    public void showDialog() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_commoninput_layout, null);
        final EditText editText = (EditText)contentView.findViewById(R.id.editTxtFavouriteOrderTag);
        
        
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(contentView, 0, 0, 0, 0);
        // Fires on back-key cancellation, since outside touches are disabled below; a plain
        // dismiss() does not trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDialogButtonClicked(false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editText);
            }
        });
        
        // Dismisses without notifying the listener, because dismiss() does not run the cancel
        // listener.
        contentView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editText);
                dialog.dismiss();
            }
        });

        editText.setHint("Enter your password");
        TextView dialogTitleView = (TextView) contentView.findViewById(R.id.txtViewHeaderTitle);
        dialogTitleView.setText("Authenticate User");
        Button button = (Button)contentView.findViewById(R.id.btnSubmit4CommonDialog);
        button.setText("Authenticate");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if(AndroidAppUtil.isBlank(text)) {
                    Toast.makeText(activity, "Please enter password to authenticate.", Toast.LENGTH_LONG).show();
                }else {
                    AndroidAppUtil.hideEditTextKeyboard(activity, editText);

                    // Compares with plain string equality against the configured password; a wrong
                    // password reports false and still closes the dialog.
                    listener.onDialogButtonClicked(text.equals(RestoAppCache.getAppConfig(activity).getUserLoginPassword()));
                    dialog.dismiss();
                }
            }
        });
        
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editText);
                dialog.dismiss();
                // Unlike the close button, Cancel reports false explicitly after dismissing.
                listener.onDialogButtonClicked(false);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // Not shown while the activity is finishing, so no window is attached to an activity on
        // its way out.
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
        // Not Implemented. Callback implementation is done through constructor
    }

    @Override
    public void onApplyAdhocDiscount(float discount, String comments) {
        // Not Implemented. Callback implementation is done through constructor
    }

    @Override
    public void onItemSelected(int listId, int selectedId, int position) {
        // Not Implemented. Callback implementation is done through constructor
    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {
        // Not Implemented. Callback implementation is done through constructor
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {
        // Not Implemented. Callback implementation is done through constructor
    }

    @Override
    public void onPaymentTokenCreated(String token, String tokenCustomerId) {
        // Not Implemented. Callback implementation is done through constructor
    }
}
