/*
 * Builds and shows one custom-layout alert dialog for an activity, picking a three-button,
 * two-button or single-button layout from which labels are non-blank, and reports clicks to
 * RestoCustomListener. The three-button layout reports through onItemSelected with a per-button
 * action constant, and the other two layouts report through onDialogButtonClicked. When a
 * Lifecycle was supplied, the object registers itself as an observer before showing, removes
 * itself on any button click, and dismisses the dialog on ON_DESTROY. The alertDialog field always
 * holds the latest dialog, and a new showDialog call dismisses a still-showing earlier one before
 * replacing it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class POSAlertDialog  implements LifecycleObserver {

	/**
	 * Click lambdas read this field when they run, not when they are built, so they dismiss
	 * whichever dialog was assigned most recently by showDialog.
	 */
	AlertDialog alertDialog;
	/**
	 * Only the four-argument showOkDialog sets this, and the value persists into later calls that
	 * do not set it.
	 */
	TroubleshootingListener troubleshootingListener;
	/**
	 * When null, no observer is added, so the dialog is not dismissed automatically when the
	 * activity is destroyed.
	 */
	Lifecycle lifecycle;
	/**
	 * May be null; every click handler checks it before calling it, and the dialog still dismisses
	 * either way.
	 */
	private RestoCustomListener listener;

	public POSAlertDialog() {

	}

	public POSAlertDialog(Lifecycle lifecycle) {
		this.lifecycle = lifecycle;
	}

	public POSAlertDialog(RestoCustomListener listener, Lifecycle lifecycle) {
		this.listener = listener;
		this.lifecycle = lifecycle;
	}

	public POSAlertDialog(RestoCustomListener listener) {
		this.listener = listener;
	}

	public void showOkDialog(Activity act, String errorMsg) {
		showDialog(act, errorMsg, act.getResources().getString(R.string.lblOk),  null);
	}
	/**
	 * Shows two buttons when negativeBtnLabel is non-blank, otherwise the single-button layout.
	 */
	public void showDialog(Activity act, String errorMsg, String positiveBtnLabel, String negativeBtnLabel) {
		showDialog(act, errorMsg, positiveBtnLabel, negativeBtnLabel, null,false);
	}
	public void showOkDialog(Activity act, String errorMsg, boolean showTroubleshoot, TroubleshootingListener troubleshootingListener) {
		this.troubleshootingListener = troubleshootingListener;
		showDialog(act, errorMsg, act.getResources().getString(R.string.lblOk),  null,null, showTroubleshoot);
	}
	/**
	 * Leaves troubleshootingListener as it was, so a troubleshoot dialog opened from here receives
	 * whatever an earlier call stored, possibly null.
	 */
	public void showOkDialog(Activity act, String errorMsg, boolean showTroubleshoot) {
		showDialog(act, errorMsg, act.getResources().getString(R.string.lblOk),  null,null, showTroubleshoot);
	}
	public void showDialog(Activity act, String errorMsg, String positiveBtnLabel, String negativeBtnLabel,String optionalLabel) {
		showDialog(act, errorMsg, positiveBtnLabel, negativeBtnLabel,optionalLabel ,false);
	}
	/**
	 * A non-blank optionalLabel takes priority over the negative label: ("Yes", "No", "Later")
	 * gives three buttons, ("Yes", "No", null) gives two, and ("OK", null, null) gives one.
	 * showTroubleshoot has an effect only in the single-button case.
	 */
	public void showDialog(final Activity act, String errorMsg, final String positiveBtnLabel, final String negativeBtnLabel ,String optionalLabel, boolean showTroubleshoot) {
		View view = act.getLayoutInflater().inflate(R.layout.new_common_alert_dialog, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);
		dialogBuilder.setView(view);
		dialogBuilder.setCancelable(true);
		TextView txtViewHeaderTitle = view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(act.getString(com.hoin.sdk.R.string.app_name));
		// A blank message hides the content view entirely instead of leaving an empty text area.
		if (!AndroidAppUtil.isBlank(errorMsg)) {
			TextView txtViewDialogContent = view.findViewById(R.id.txtViewDialogContent);
			txtViewDialogContent.setText(errorMsg);	
		}else{
			TextView txtViewDialogContent = view.findViewById(R.id.txtViewDialogContent);
			txtViewDialogContent.setVisibility(View.GONE);
		}

		// Each of the three buttons passes position 0 and its own action constant, so the listener
		// can tell them apart only by the action value.
		if (AppUtil.isNotBlank(optionalLabel)) {
			Button btnPositive = view.findViewById(R.id.btnPositive);
			btnPositive.setText(positiveBtnLabel);
			btnPositive.setOnClickListener(v -> {
				if(listener!=null){
					listener.onItemSelected(0,AndroidAppConstants.ITEM_ACTION_FirstPositiveBtnClick,0);
				}

				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});

			Button btnSecondPositive = view.findViewById(R.id.btnSecondPositive);
			btnSecondPositive.setVisibility(View.VISIBLE);
			btnSecondPositive.setText(optionalLabel);
			btnSecondPositive.setOnClickListener(v -> {
				if(listener!=null){
					listener.onItemSelected(0,AndroidAppConstants.ITEM_ACTION_SecondPositiveBtnClick,0);
				}
				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});

			Button btnNegative = view.findViewById(R.id.btnNegative);
			btnNegative.setText(negativeBtnLabel);
			btnNegative.setOnClickListener(v -> {
				if(listener!=null){
					listener.onItemSelected(0,AndroidAppConstants.ITEM_ACTION_NegativeBtnClick,0);
				}
				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});
		} else if (!AndroidAppUtil.isBlank(negativeBtnLabel)) {
			Button btnPositive = view.findViewById(R.id.btnPositive);
			btnPositive.setText(positiveBtnLabel);
			btnPositive.setOnClickListener(v -> {
				if(listener!=null){
					listener.onDialogButtonClicked(true);
				}

				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});

			Button btnNegative = view.findViewById(R.id.btnNegative);
			btnNegative.setText(negativeBtnLabel);
			btnNegative.setOnClickListener(v -> {
				if(listener!=null){
					listener.onDialogButtonClicked(false);
				}
				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});
		} else {
			// The single-button case hides the layoutBtn1 group and uses btnPositive2 inside
			// layoutBtn2 instead of btnPositive.
			view.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
			view.findViewById(R.id.layoutBtn2).setVisibility(View.VISIBLE);

			Button btnPositive = view.findViewById(R.id.btnPositive2);
			btnPositive.setText(positiveBtnLabel);
			btnPositive.setOnClickListener(v -> {
				if(listener!=null){
					listener.onDialogButtonClicked(true);
				}
				if(lifecycle!=null) {
					lifecycle.removeObserver(POSAlertDialog.this);
				}
				alertDialog.dismiss();
			});

			// Troubleshoot button is offered only when requested and a waiter is logged in
			if(showTroubleshoot && AndroidAppUtil.isWaiterLoggedIn(act)) {
				Button btnTroubleshoot = view.findViewById(R.id.btnTroubleshoot);
				btnTroubleshoot.setVisibility(View.VISIBLE);
				// Reports true to the listener just like OK, then opens TroubleshootingDialog
				// after this dialog has been dismissed.
				btnTroubleshoot.setOnClickListener(v -> {
					if (listener != null) {
						listener.onDialogButtonClicked(true);
					}
					if (lifecycle != null) {
						lifecycle.removeObserver(POSAlertDialog.this);
					}
					alertDialog.dismiss();
					TroubleshootingDialog troubleshootDlg = new TroubleshootingDialog(act, troubleshootingListener);
					troubleshootDlg.showDialog();
				});
			}

		}
		// Registration happens before show, so an activity destroyed while the dialog is open
		// triggers onActivityDestroy.
		if(lifecycle!=null) {
			lifecycle.addObserver(POSAlertDialog.this);
		}
		// Dismisses a previous dialog from this instance that is still on screen, so one instance
		// never shows two at once.
		if(alertDialog!=null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = dialogBuilder.create();
		// A finishing activity gets no dialog shown, but the dialog is still stored and the
		// observer stays registered.
		if(!act.isFinishing())
			alertDialog.show();
	}
	/**
	 * Any Throwable from dismiss is recorded to Crashlytics instead of propagating out of the
	 * lifecycle callback; the observer is not removed here.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onActivityDestroy(){
		if(alertDialog!=null){
			try {
				alertDialog.dismiss();
			}catch (Throwable t){
				FirebaseCrashlytics.getInstance().recordException(t);
			}
		}
	}
}
