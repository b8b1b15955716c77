/*
 * Shows a popup where the user picks one of four configured tip percentages or types a tip as an
 * amount or a percent, then reports the chosen tip through OnTipApplyListner. showDialog inflates
 * the form, computes each preset amount from orderTotal, wires the buttons and finally preselects
 * whatever matches the tip passed in. The selectedTip field is shared by the listeners: the preset
 * buttons, the text field and setSelection write it, and the submit button reads it. Depending on
 * the flags, a tip goes straight to onApplyTip, to onApplyTip4CustomSplit with the selected
 * positions, or first to the server through ApplyTipTask, whose success path updates orderData
 * before reporting.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.POSConfigMapData;

public class TipDialog implements RestoCustomListener 
{
	/**
	 * Prefix for the log tag passed to AppLoggingUtility, so errors from the inner task are marked
	 * as coming from this dialog.
	 */
	private static final String CLASS_ID = "TipDialog:";	
	ActionBar actionBar;
	PopupWindow dialog;
	View view;
	Activity activity;
	OnTipApplyListner callback;	
	Button radio15, radio18, radio25, radio30;
	CurrencyEditText editTxtTip;
	RadioGroup rgDiscType;
	OrderData orderData;
	ProgressDialog progressDialog;
	String currency;
	View dimView;
	/**
	 * selectedTip holds the tip amount in currency; 0 means no preset is chosen, which makes
	 * submit read the text field instead. orderTotal is the base the percentages are applied to.
	 */
	float selectedTip, orderTotal;
	/**
	 * Tracks whether the keyboard was already seen as open, so the form scrolls only once each
	 * time the keyboard appears.
	 */
	boolean isOpened = false;
	int rootLayout;
	/**
	 * When true and not in split mode, apply and remove go through ApplyTipTask and the server
	 * instead of straight to the callback.
	 */
	boolean syncTipWithServer;
	boolean splitBill;
	/**
	 * Split-bill positions the tip belongs to; handed back unchanged through
	 * onApplyTip4CustomSplit on apply and remove.
	 */
	String [] splitTipSelectedPosition = null;
	float splitOrderTotal = 0;
	
	public interface OnTipApplyListner {
		void onApplyTip(float tipAmt);		
		void onApplyTip4CustomSplit(float tipAmt, String [] selectedIndex);
	}
	
	public TipDialog(Activity activity, OnTipApplyListner callback, OrderData orderData, View dimView, ActionBar actionBar, float selectedTip, int rootLayout, boolean syncTipWithServer){
		this.activity = activity;
		this.callback = callback;
		this.progressDialog =  new ProgressDialog(this.activity);
		this.progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
		this.orderData = orderData;
		this.currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
		this.dimView = dimView;
		this.actionBar = actionBar;
		// Rounding through formatNumber and back makes the incoming tip comparable with the
		// rounded preset amounts at the end of showDialog.
		this.selectedTip = AppUtil.parseFloat(AppUtil.formatNumber(selectedTip));
		this.rootLayout = rootLayout;
		this.syncTipWithServer = syncTipWithServer;
		this.orderTotal = orderData.getTotalAmount();
	}

	public TipDialog(Activity activity, OnTipApplyListner callback, OrderData orderData, View dimView, ActionBar actionBar, float selectedTip, int rootLayout, boolean syncTipWithServer, String [] splitTipSelectedPosition, float splitOrderTotal, boolean splitBill){
		this.activity = activity;
		this.callback = callback;
		this.progressDialog =  new ProgressDialog(this.activity);
		this.progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
		this.orderData = orderData;
		this.currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
		this.dimView = dimView;
		this.actionBar = actionBar;
		this.selectedTip = AppUtil.parseFloat(AppUtil.formatNumber(selectedTip));
		this.rootLayout = rootLayout;
		this.syncTipWithServer = syncTipWithServer;
		this.splitTipSelectedPosition = splitTipSelectedPosition;
		this.splitBill = splitBill;
		this.splitOrderTotal = splitOrderTotal;
		// In split mode the percentages apply to the split share, not to the whole order's total.
		this.orderTotal = splitOrderTotal;
	}

	public void showDialog() {
		view = activity.getLayoutInflater().inflate(R.layout.popup_tip_form, null);
		
		// Width comes from a dimension resource and the height wraps the form.
		dialog =  new PopupWindow(view, activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth), LayoutParams.WRAP_CONTENT);
		// Dismisses run this listener unless it is cleared first, as the split-mode apply, remove
		// and quit paths do. In split mode it reports -1 with null positions.
		dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Split mode reports -1 so the caller can tell a cancel from a real tip or a
				// removal, which reports 0.
				if(splitBill) {
					callback.onApplyTip4CustomSplit(-1, null);
				} else {
					if(dimView != null){
						dimView.setVisibility(View.GONE);
						actionBar.show();
					}
				}
			}			
		});

		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Apply Tip (Food/Service)");

		POSConfigMapData configData = (new POSConfigMapService(activity)).getTipConfigData();
		String[] tipStr=null;
		// tipStr stays null when no tip config exists or its value is blank; the AppUtil index
		// helpers below are then given null.
		if(configData!=null && AppUtil.isNotBlank(configData.getAppConfigVal())) {
			tipStr = configData.getAppConfigVal().split(",");
		}
		
		// Each preset is orderTotal times the configured percent at that index over 100; for
		// example, with an entry of 15 and an orderTotal of 40 the amount is 6.
		float amt_15 = orderTotal*AppUtil.getFloatValAtIndex(tipStr, 0)/100;
		float amt_18 = orderTotal*AppUtil.getFloatValAtIndex(tipStr, 1)/100;
		float amt_25 = orderTotal*AppUtil.getFloatValAtIndex(tipStr, 2)/100;
		float amt_30 = orderTotal*AppUtil.getFloatValAtIndex(tipStr, 3)/100;
			
		radio15 = (Button)view.findViewById(R.id.radioBtn15);
		radio18 = (Button)view.findViewById(R.id.radioBtn18);
		radio25 = (Button)view.findViewById(R.id.radioBtn25);
		radio30 = (Button)view.findViewById(R.id.radioBtn30);
		editTxtTip = (CurrencyEditText)view.findViewById(R.id.editTxtTip);
		AndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtTip);
		
		View btnQuit = view.findViewById(R.id.btnQuitPopup);
		btnQuit.setVisibility(View.VISIBLE);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				// The listener is cleared so the dismiss below does not report again; this handler
				// then does the same cleanup itself.
				dialog.setOnDismissListener(null);
				dialog.dismiss();
				if(splitBill) {
					callback.onApplyTip4CustomSplit(-1, null);
				}
				else if(dimView != null){
					dimView.setVisibility(View.GONE);
					actionBar.show();
				}
			}
		});		
		radio15.setText(AppUtil.getValAtIndex(tipStr, 0) + "% \n(" + currency + AppUtil.formatNumber(amt_15) + ")");
		radio18.setText(AppUtil.getValAtIndex(tipStr, 1) + "% \n(" + currency + AppUtil.formatNumber(amt_18) + ")");
		radio25.setText(AppUtil.getValAtIndex(tipStr, 2) + "% \n(" + currency + AppUtil.formatNumber(amt_25) + ")");
		radio30.setText(AppUtil.getValAtIndex(tipStr, 3) + "% \n(" + currency + AppUtil.formatNumber(amt_30) + ")");

		editTxtTip.setSelected(false);
		editTxtTip.setCursorVisible(false);		
		
		final Drawable drawable = activity.getResources().getDrawable(R.drawable.chk_mark);	
		final Button subBtn = ((Button)view.findViewById(R.id.btnSubmit));
		
		radio15.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				// Marks this preset and stores its amount, then clicks submit after 500 ms, so a
				// preset tap applies the tip after the check mark is briefly shown.
				setSelection(true, false, false, false, false, amt_15, drawable);
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						subBtn.performClick();
					}
				}, 500);
			}
		});
		radio18.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				setSelection(false, true, false, false, false, amt_18, drawable);
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						subBtn.performClick();
					}
				}, 500);
			}
		});		
		radio25.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				setSelection(false, false, true, false, false, amt_25, drawable);
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						subBtn.performClick();
					}
				}, 500);
			}
		});		
		radio30.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				setSelection(false, false, false, true, false, amt_30, drawable);
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						subBtn.performClick();
					}
				}, 500);
			}
		});		
		
		// Touching the field deselects every preset and sets selectedTip to 0, so submit will read
		// the typed value; returning false lets the field still take focus and the cursor.
		editTxtTip.setOnTouchListener((v, event) -> {
			if(event.getAction() == MotionEvent.ACTION_UP){
				setSelection(false, false, false, false, true, 0, drawable);				
			}
			return false;
		});	
		
		// The remove button is shown only when the dialog opens with a tip already set.
		if(selectedTip > 0) {
			View btnRemoveTip = view.findViewById(R.id.btnRemoveTip);
			btnRemoveTip.setVisibility(View.VISIBLE);
			btnRemoveTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(splitBill) {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						callback.onApplyTip4CustomSplit(0, splitTipSelectedPosition);
					}
					else if(syncTipWithServer) {
						// A removal on a synced order is sent to the server as a tip of 0; the
						// dialog closes only when that call succeeds.
						new ApplyTipTask(activity, 0).execute();
					}
					else {
						dialog.dismiss();
						if(dimView != null){
							dimView.setVisibility(View.GONE);
							actionBar.show();
						}
						callback.onApplyTip(0);
					}
				}
			});

		}
		
		subBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				// The field is read only when no preset is selected. In percent mode the value is
				// turned into an amount: with orderTotal 80 and 15 typed, the tip becomes 80 * 15
				// / 100 = 12.
				if(selectedTip==0) {
					selectedTip = AppUtil.parseFloat(String.valueOf(editTxtTip.getCleanDoubleValue()));
					selectedTip = rgDiscType.getCheckedRadioButtonId()==R.id.rbDiscInAmt?selectedTip:orderTotal*selectedTip/100;
				}
				// Checks run in order: a zero tip is refused, then a tip above the configured
				// maximum when that maximum is above 0, then the tip is sent to the server or
				// straight to the callback.
				if(selectedTip==0) {					
					(new POSAlertDialog(TipDialog.this)).showDialog(activity, "Please enter/select tip Amount.", activity.getResources().getString(R.string.lblOk), null);
				}
				else if(RestoAppCache.getAppConfig(activity).getMaxTipAmt() > 0 && selectedTip > RestoAppCache.getAppConfig(activity).getMaxTipAmt()) {					
					(new POSAlertDialog(TipDialog.this)).showDialog(activity, "Maximum tip Amount is " + currency + AppUtil.formatNumber(RestoAppCache.getAppConfig(activity).getMaxTipAmt()) + ". Please enter/select valid tip Amount!", activity.getResources().getString(R.string.lblOk), null);
				}
				else if(syncTipWithServer && !splitBill) {
					// The dialog stays open until the server call succeeds, so a failed call can
					// be retried from the same form. A split tip goes to the split callback below,
					// as the remove button does.
					new ApplyTipTask(activity, selectedTip).execute();
				}
				else {					
					// Only split mode clears the listener; otherwise the dismiss listener also
					// runs and hides the dim view.
					if(splitBill) dialog.setOnDismissListener(null);
					dialog.dismiss();
					if(splitBill) {
						callback.onApplyTip4CustomSplit(selectedTip, splitTipSelectedPosition);
					}
					else {					
						if(dimView != null){
							dimView.setVisibility(View.GONE);
							actionBar.show();
						}
						callback.onApplyTip(selectedTip);
					}					
				}
			}
		});
		
		// rgDiscType is looked up here, after the submit listener that reads it, which works
		// because it is assigned before any click can happen.
		rgDiscType = (RadioGroup)view.findViewById(R.id.rgDiscType);
		rgDiscType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching between amount and percent clears the field, so a value typed in one
				// mode is not read in the other.
				editTxtTip.getText().clear();
				if(checkedId==R.id.rbDiscInAmt) {
					editTxtTip.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
					editTxtTip.setDecimals(true);
					editTxtTip.setHint("$0.00");
				} else {
					editTxtTip.setCurrency("");
					editTxtTip.setDecimals(false);
					editTxtTip.setHint("Enter Tip in Percent");
				}
			}
		});	
		
		// The popup is shown only while the activity is not finishing, since its window is going
		// away.
		if(!activity.isFinishing()) {
			dialog.setOutsideTouchable(false);
			dialog.setFocusable(true);
			dialog.setAnimationStyle(R.style.AnimationPopup2);
			dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
		
		//Scroll the tip form to its bottom when the keyboard appears
		final Handler hanlder = new Handler();
		// rootLayout is a view id in the activity; when it is not found, no keyboard tracking is
		// set up.
		View activityRootView = activity.findViewById(rootLayout);
		if(activityRootView != null){
	        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){		         
				@Override
				public void onGlobalLayout() 
	            {
	                // The listener removes itself on the first layout pass after the dialog is
	                // gone, so it does not outlive the popup.
	                if(!dialog.isShowing()) {
	                	activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                	return;
	                }
	                // A gap of more than 100 pixels between the root view and the activity root is
	                // taken as the keyboard being shown; the scroll is delayed 100 ms to let the
	                // layout settle.
	                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
	                if (heightDiff > 100) { 
	                	if(!isOpened){
	                		hanlder.postDelayed(new Runnable() {					
								@Override
								public void run() {			  				
									ScrollView view = (ScrollView)TipDialog.this.view.findViewById(R.id.scrollViewTip);
									view.scrollTo(0, view.getBottom());
								}
							}, 100);		            		
	                	}
		           		isOpened = true;
	               } else {
	            	   if(isOpened) isOpened = false;
	               }
	            }
	        });
		}
		
		// Preselects the preset whose rounded amount equals the incoming tip; the first match wins
		// if two presets give the same amount.
		if(selectedTip==AppUtil.parseFloat(AppUtil.formatNumber(amt_15))) {
			setSelection(true, false, false, false, false, amt_15, drawable);
		}
		else if(selectedTip==AppUtil.parseFloat(AppUtil.formatNumber(amt_18))) {
			setSelection(false, true, false, false, false, amt_18, drawable);
		}
		else if(selectedTip==AppUtil.parseFloat(AppUtil.formatNumber(amt_25))) {
			setSelection(false, false, true, false, false, amt_25, drawable);
		}
		else if(selectedTip==AppUtil.parseFloat(AppUtil.formatNumber(amt_30))) {
			setSelection(false, false, false, true, false, amt_30, drawable);
		}
		else if(selectedTip>0){
			radio15.setSelected(false);
			radio18.setSelected(false);
			radio25.setSelected(false);
			radio30.setSelected(false);
			editTxtTip.setSelected(true);
			editTxtTip.setCursorVisible(true);
			
			radio15.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			radio18.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			radio25.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			radio30.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			editTxtTip.setText(AppUtil.formatNumber(selectedTip));
		}
	}
	
	/**
	 * Exactly one of the five flags is expected to be true; tipAmt becomes the new selectedTip and
	 * only the selected preset gets the check-mark drawable on its right.
	 */
	public void setSelection(boolean rd1Sel, boolean rd2Sel, boolean rd3Sel, boolean rd4Sel, boolean rdt5Sel, float tipAmt, Drawable btnDrawable) {
		radio15.setSelected(rd1Sel);
		radio18.setSelected(rd2Sel);
		radio25.setSelected(rd3Sel);
		radio30.setSelected(rd4Sel);
		editTxtTip.setSelected(rdt5Sel);
		editTxtTip.setCursorVisible(rdt5Sel);
		selectedTip = tipAmt;

		radio15.setCompoundDrawablesWithIntrinsicBounds(null, null, rd1Sel?btnDrawable:null, null);
		radio18.setCompoundDrawablesWithIntrinsicBounds(null, null, rd2Sel?btnDrawable:null, null);
		radio25.setCompoundDrawablesWithIntrinsicBounds(null, null, rd3Sel?btnDrawable:null, null);
		radio30.setCompoundDrawablesWithIntrinsicBounds(null, null, rd4Sel?btnDrawable:null, null);
	}
	
	/**
	 * Sends the tip for orderData's order to LocalOrderService in the background and, on success,
	 * updates the order and reports the tip before closing the dialog.
	 */
	public class ApplyTipTask extends LocServiceCommonTask {
		float tip;
		boolean result;
		boolean isNetworkError;
		
		public ApplyTipTask(Activity activity, float tip) {
			super(activity, true);
			this.tip = tip;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				LocalOrderService  orderService = new LocalOrderService(appContext);
				// Any exception leaves result false; isNetworkError is set only for an
				// ApplicationException and is passed to the error alert.
				result = orderService.applyTip(orderData.getAppOrderId(), tip, "N");
			} catch(ApplicationException ae){
				errorMsg = ae.getMessage();
				AppLoggingUtility.logError(appContext, ae, CLASS_ID+"ApplyTipTask");
				result = false;	
				isNetworkError = ae.isNetworkError();
			} catch(Throwable th){
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, CLASS_ID+"ApplyTipTask");
				result = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				super.onPostExecute(result);				
				
				// The order's tip is set before the callback so the listener sees the new value;
				// the dismiss then runs the dismiss listener, which hides the dim view in
				// non-split mode.
				if(this.result){
					orderData.setTipAmount(tip);
					callback.onApplyTip(tip);
					dialog.dismiss();					
				} else {					
					(new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg)?"Tip couldn't apply. Please try again.":errorMsg, isNetworkError);
				}
			}catch(Throwable e){
				AppLoggingUtility.logError(appContext, e, CLASS_ID+"ApplyTipTask");
			}		
		}
	}

	@Override
	public void onDateTimeSelected(long millis) {		
	}

	@Override
	public void onItemSelected(int key, int itemIndex, int listItemKey) {		
	}

	/**
	 * This dialog is given to POSAlertDialog as its listener, and nothing is done here, so the
	 * alert's OK button only closes the alert and leaves the tip form as it was.
	 */
	@Override
	public void onDialogButtonClicked(boolean okPressed) {		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAdd) {		
	}

	@Override
	public void onApplyAdhocDiscount(float amount, String discName) {		
	}

	@Override
	public void onPaymentTokenCreated(String paymentLastFour, String paymentToken) {
	}
}
