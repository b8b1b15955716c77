/*
 * Shows a dialog that asks for a mobile number and hands the entered number to a callback supplied
 * by the caller. show() builds the dialog from a layout with a black custom title, pre-fills the
 * field with the given number formatted by US convention, and attaches a watcher that reformats
 * each edit through AndroidAppUtil.formatMobileNumber. A shared click listener either dismisses
 * the dialog or checks the field, strips separators and passes the number to CallbackAsyncTask
 * before dismissing. show() has to run first, because it creates the dialog and field that both
 * listeners use.
 */
package com.elvania.pos.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;

import java.util.Locale;

public class ForgetPinDialog {
    Context context;
    EditText editText;
    AlertDialog alertDialog;
    private StringBuilder stringBuilder;
    /**
     * Receives the separator-free number once Send Pin passes its length check.
     */
    CallbackAsyncTask callbackAsyncTask;
    /**
     * Optional starting number; when blank the field is left empty.
     */
    String mobile;

    public ForgetPinDialog(Context context, CallbackAsyncTask callbackAsyncTask, String mobileNo) {
        this.context = context;
        this.mobile = mobileNo;
        this.callbackAsyncTask = callbackAsyncTask;
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.forget_pin_dialog, null, false);
        TextView textView = new TextView(context);
        textView.setText("Send Pin");
        textView.setBackgroundColor(Color.BLACK);
        textView.setPadding(10, 10, 10, 10);  // in pixels (left, top, right, bottom)
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCustomTitle(textView);
        alertDialog = builder.create();
        editText = (EditText) view.findViewById(R.id.editTextMobileNumber);
        // The text is set before the watcher is attached, so this prefill is not passed through
        // formatMobileNumber.
        if (!AppUtil.isBlank(mobile))
        editText.setText(PhoneNumberUtils.formatNumber(mobile, Locale.US.getCountry()));
        editText.addTextChangedListener(textWatcher);

        view.findViewById(R.id.btnSendPin).setOnClickListener(onClickListener);
        view.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);

        alertDialog.show();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnCancel:
                    alertDialog.dismiss();
                    break;
                case R.id.btnSendPin:
                    // The length is measured on the displayed text, formatting characters
                    // included, so at least 13 characters must show before any stripping.
                    if(AppUtil.isBlank(editText.getText().toString()) || editText.getText().toString().length() < 13){
                        Toast.makeText(context,"Please enter correct mobile number",Toast.LENGTH_SHORT).show();
                    }else {
                        String mobile = editText.getText().toString();
                        // \W removes every character other than letters, digits and underscore, so
                        // spaces, brackets and dashes added by formatting are dropped before the
                        // callback.
                        mobile = mobile.replaceAll("\\W","");
                        callbackAsyncTask.onCallBackAsyncTask(mobile);
                        // Dismissal comes after the callback, so the callback runs while the
                        // dialog is still on screen.
                        alertDialog.dismiss();
                    }

                    break;
            }

        }
    };
    public interface CallbackAsyncTask{
        public void onCallBackAsyncTask(String mobile);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds the whole field from its current text rather than from the changed range,
            // so pasted text and deletions are reformatted the same way.
            stringBuilder = new StringBuilder(editText.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);
            // The watcher is detached around setText because setText fires onTextChanged again,
            // and leaving it attached would reformat without end.
            editText.removeTextChangedListener(this);
            editText.setText(stringBuilder.toString());
            // Puts the cursor at the end, because replacing the text would otherwise reset its
            // position.
            editText.setSelection(stringBuilder.length());
            editText.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
