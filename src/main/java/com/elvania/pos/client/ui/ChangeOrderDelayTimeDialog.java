/*
 * Shows a popup where staff enter a delay in minutes for an order and see the new expected time
 * before submitting it. showDialog must be called after construction. It inflates the layout,
 * stores the dialog and edit text in fields the click handlers share, and wires plus/minus buttons
 * and a TextWatcher. The watcher recomputes the preview from the order's unchanged expected time.
 * Submitting a positive delay starts ChangeOrderDelayTimeTask, which calls OrderService, then
 * notifies the listener and shows a confirmation or an error message.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeOrderDelayTimeDialog {

    Activity activity;
    TextView txtViewExpTime;
    OrderData orderData;
    AlertDialog dialog;
    EditText editText;
    RestoCustomListener listener;
    SimpleDateFormat dateFormat;

    public ChangeOrderDelayTimeDialog(Activity activity, OrderData orderData, RestoCustomListener listener) {
        this.activity = activity;
        this.orderData = orderData;
        this.listener = listener;
        // One formatter, built from DateUtil's time format, is reused for the order time, the base
        // expected time and every preview.
        dateFormat = DateUtil.getSimpleDateFormat(activity, DateUtil.getTimeFormat());
    }
        
    public void showDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_add_delay, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(popupView, 0, 0, 0, 0);

        // Hides the keyboard on every dismissal, which covers the close button since its handler
        // does not hide it itself.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidAppUtil.hideKeyboard(activity);
            }
        });

        txtViewExpTime = (TextView) popupView.findViewById(R.id.textViewExpDelTime);
        // This base expected time is never changed by the dialog; every preview adds the entered
        // delay to it.
        txtViewExpTime.setText(dateFormat.format(new Date(orderData.getExpDeliveryTime())));

        String lblSelectTime;
        // Delivery type codes D, T and H each pick a label; any other code leaves it empty, so the
        // heading reads "Expected :".
        if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
            lblSelectTime = activity.getResources().getString(R.string.lblSelectDineTime);
        } else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
            lblSelectTime = activity.getResources().getString(R.string.lblSelectPickupTime);
        } else if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
            lblSelectTime = activity.getResources().getString(R.string.lblSelectDelTime);
        } else {
            lblSelectTime = "";
        }

        TextView txtViewHeading = (TextView) popupView.findViewById(R.id.txtViewLblType);
        txtViewHeading.setText("Expected "+ lblSelectTime +":");

        TextView txtViewOrdTime = (TextView) popupView.findViewById(R.id.textViewOrderTime);
        txtViewOrdTime.setText(dateFormat.format(new Date(orderData.getOrderTime())));
        
        editText = (EditText) popupView.findViewById(R.id.editTxtDelayTime);
        // Runs before the TextWatcher is attached, so clearing here does not trigger a preview
        // update.
        editText.getText().clear();

        TextView txtView = (TextView) popupView.findViewById(R.id.txtViewHeaderTitle);
        txtView.setText("Add Order Delay Time");
        
        
        Button btnOk = (Button) popupView.findViewById(R.id.btnSave);
        btnOk.setText(activity.getString(R.string.lblSubmit));
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());
                AndroidAppUtil.hideEditTextKeyboard(activity, editText);
                String delayStr = editText.getText().toString();
                int delayTime = AndroidAppUtil.parseInt(delayStr);
                
                // Only a positive delay is submitted and closes the dialog; a value parsed as zero
                // or less shows a prompt and keeps the dialog open.
                if(delayTime > 0 ) {
                    // The task gets the same OrderData instance, and its confirmation reads the
                    // expected time from that object.
                    new ChangeOrderDelayTimeTask(activity, true, delayTime, orderData).execute();
                    dialog.dismiss();
                } else {
                    new POSAlertDialog().showOkDialog(activity, "Please set delay time in minute.");
                }
            }
        });


        View btnCancel = popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());
                AndroidAppUtil.hideEditTextKeyboard(activity, editText);
                dialog.dismiss();
            }
        });

        View closeButton = popupView.findViewById(R.id.btnQuitPopup);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        editText.addTextChangedListener(new TextWatcher() {
            // Holds only the latest preview value; it is never written back to the order.
            long currentExpTime;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field or a lone "." clears the text and restores the base time. For
                // example, typing 15 with a base time of 12:30 gives 12:30 plus 15 × 60000 ms,
                // shown as 12:45.
                if(s.toString().length() > 0 && !s.toString().equals(".")) {
                    int delayTime = AppUtil.parseInt(s.toString());
                    if(delayTime == 0) {
                        // SimpleDateFormat formats a Long as epoch milliseconds, so the base time
                        // is passed without wrapping it in a Date.
                        txtViewExpTime.setText(dateFormat.format(orderData.getExpDeliveryTime()));                                                
                    } else {
                        currentExpTime = orderData.getExpDeliveryTime() + (60000 * delayTime);
                        txtViewExpTime.setText(dateFormat.format(new Date(currentExpTime)));                        
                    }
                } else {
                    editText.getText().clear();
                    txtViewExpTime.setText(dateFormat.format(orderData.getExpDeliveryTime()));
                }                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        View btnPlus = popupView.findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());
                // Setting the text fires the TextWatcher, so each press also refreshes the
                // preview; the cursor is moved to the end so further typing appends.
                int quantity = AppUtil.parseInt(editText.getText().toString());
                quantity++;
                editText.setText(String.valueOf(quantity));
                editText.setSelection(editText.getText().length());
                
            }
        });
        
        View btnMinus = popupView.findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = AppUtil.parseInt(editText.getText().toString());
                // The minus button stops at zero: at zero or below the field is cleared instead of
                // going negative, and the click animation runs only when a step is taken.
                if(quantity > 0) {
                    v.startAnimation(AndroidAppUtil.getClickAnimation());
                    quantity--;
                    editText.setText(String.valueOf(quantity));
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.getText().clear();
                }
            }
        });

        // The dialog is shown only while the activity is not finishing, so it is not attached to a
        // window that is closing.
        if(activity.isFinishing() == false) {
            dialog.show();
        }
    }
    
    /**
     * Runs the delay request through RestoCommonTask. doInBackground leaves the service result and
     * any exception message in fields, and onPostExecute reads them to choose which message to
     * show.
     */
    class ChangeOrderDelayTimeTask extends RestoCommonTask {

        int delayTime = 0;
        OrderData orderData;
        boolean result;
        String error;
        
        public ChangeOrderDelayTimeTask(Activity activity, boolean showProgressDialog, int delayTime, OrderData orderData) {
            super(activity, showProgressDialog);
            this.delayTime = delayTime;
            this.orderData = orderData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderService orderService = new OrderService(appContext);
                result = orderService.addOrderDelayTime(orderData, delayTime);            

            } catch (Throwable e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void _void) {
            try {
                super.onPostExecute(_void);
                // Every delivery type except D and T, including H, is described as delivery time
                // in the confirmation.
                if(result == true) {
                    String msg = "";
                    if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                        msg = "Dine In Time ";
                    } else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
                        msg = "Carry Out Time ";
                    } else {
                        msg = "Delivery time ";                    
                    }
                    
                    // The listener is told first, with action ACTION_SetDelayTime and zero for
                    // both other arguments, before the confirmation is shown.
                    listener.onItemSelected(0, AndroidAppConstants.ACTION_SetDelayTime, 0);
                    new POSAlertDialog().showOkDialog(ChangeOrderDelayTimeDialog.this.activity, "Order delayed by " + delayTime + " minute. Now " + msg + " is : "
                            + DateUtil.getDateTimeStr(appContext, orderData.getExpDeliveryTime()));
                } else {
                    if(!AndroidAppUtil.isBlank(error)) {
                        new POSAlertDialog().showOkDialog(ChangeOrderDelayTimeDialog.this.activity, error);
                    } else {
                        new POSAlertDialog().showOkDialog(ChangeOrderDelayTimeDialog.this.activity, "Something went wrong. Please try again.");
                    }
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "ChangeOrderDelayTimeTask");
            }
        }
    }
}
