/*
 * Shows a popup where the user enters a discount either as a fixed amount or as a percent of
 * totalAmt4Discount, plus an optional note, and passes the result on. The constructor stores the
 * order total, any existing discount, note and type; showDialog then builds the views and wires
 * the type radio group, a text watcher that previews a percent as money on the submit button, and
 * the submit handler. Submit rejects a percent above 100, converts a percent to an amount, then
 * checks that amount against zero and the total. A menu-specific discount goes to the listener
 * cast to Add2OrderNewFragment; any other runs ApplyAdhocDiscountTask on the cached current order.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.ApplyAdhocDiscountTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;

public class AdhocDiscountDialog implements RestoCustomListener{

	PopupWindow dialog;
	View view;
	Activity activity;
	RadioGroup rgDiscType;
	Button subBtn;
	/**
	 * Above zero, this pre-fills the discount field and reveals the remove-discount button.
	 */
	float existingDiscount;
	String existingDiscountNote;
	CurrencyEditText editTxtDiscount;
	EditText editTxtDiscountNote;
	/**
	 * Base for percent conversion and the upper limit any discount amount is checked against.
	 */
	float totalAmt4Discount;
	/**
	 * Treated as an Add2OrderNewFragment when isMenuSpecificDiscount is true, so it must be one in
	 * that case.
	 */
	RestoCustomListener listener;
	String currency;
	boolean isMenuSpecificDiscount = false;
	/**
	 * "P" (any case) preselects percent, any other non-blank value preselects amount, and blank
	 * leaves the layout's default selection.
	 */
	String existingDiscountType = "";
	
	public AdhocDiscountDialog(Activity activity, RestoCustomListener listener, float totalAmt4Discount, float existingDiscount, String existingDiscountNote, boolean isMenuSpecificDiscount, String existingDiscountType){
		this.activity = activity;
		this.listener = listener;
		this.existingDiscount = existingDiscount;
		this.existingDiscountNote = existingDiscountNote;
		this.totalAmt4Discount = totalAmt4Discount;
		this.currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
		this.isMenuSpecificDiscount = isMenuSpecificDiscount;
		this.existingDiscountType = existingDiscountType;
	}
	
	/**
	 * Steps run in a set order: views are found, the type listener is attached before the type is
	 * preset, the text watcher before the field is filled, and the popup is shown last.
	 */
	public void showDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_adhoc_discount_form, null);

		int width = activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth);
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog = new PopupWindow(view, width, height);
        // Hides the keyboard on every dismissal, including the submit and remove paths that call
        // dismiss directly.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);
            }
        });
		
		TextView tv = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		tv.setText("Apply Discount");
		
		editTxtDiscount = (CurrencyEditText)view.findViewById(R.id.editTxtAdhocDiscount);
		AndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtDiscount);
		editTxtDiscountNote = (EditText)view.findViewById(R.id.editTxtDiscountNote);
		
		View btnClose = view.findViewById(R.id.btnQuitPopup);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);
				dialog.dismiss();		
			}
		});
		// The selected flags mark which field was touched last; the two touch listeners flip them.
		editTxtDiscount.setSelected(false);
		editTxtDiscountNote.setSelected(false);

		final TextView txtViewAmtDis = (TextView)view.findViewById(R.id.txtViewAdhocDis);
		txtViewAmtDis.setText("Discount (" + RestoAppCache.getAppConfig(activity).getCurrencyType() + "):");
		// Returning false lets the EditText still handle the touch normally for focus and cursor
		// placement.
		editTxtDiscount.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTxtDiscount.setSelected(true);
				editTxtDiscountNote.setSelected(false);
				return false;
			}
		});
		editTxtDiscountNote.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				int action = event.getAction();
				// Masking drops the pointer-index bits, so a multi-touch up still matches
				// ACTION_UP.
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						// Allow the touch request for parent scroll on touch of child view
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				editTxtDiscount.setSelected(false);
				editTxtDiscountNote.setSelected(true);
				return false;
			}
		});
		rgDiscType = (RadioGroup)view.findViewById(R.id.rgDiscType);
		subBtn = (Button)view.findViewById(R.id.btnSubmit);
		// Switching type clears the field so a number typed as an amount is never read as a
		// percent. Amount mode shows a currency prefix with decimals, and percent mode shows whole
		// numbers with no prefix.
		rgDiscType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				editTxtDiscount.getText().clear();
				if(checkedId == R.id.rbDiscInAmt){					
					editTxtDiscount.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
					editTxtDiscount.setDecimals(true);
					txtViewAmtDis.setText("Discount (" + RestoAppCache.getAppConfig(activity).getCurrencyType() + "):");
					editTxtDiscount.setHint("$0.00");
				} else {
					editTxtDiscount.setCurrency("");
					editTxtDiscount.setDecimals(false);
					txtViewAmtDis.setText("Discount (%):");
					editTxtDiscount.setHint("Enter discount % here");
				}
				subBtn.setText("Apply");
			}
		});
		// The type is preset after the change listener is attached, so percent sets its label,
		// currency, decimals and hint; the field is filled later. "P" selects percent and any
		// other non-blank type selects amount.
		if(!AppUtil.isBlankCheckNullStr(this.existingDiscountType)){
			if("P".equalsIgnoreCase(this.existingDiscountType)){
				((RadioButton)view.findViewById(R.id.rbDiscInPercent)).setChecked(true);
			} else {
				((RadioButton)view.findViewById(R.id.rbDiscInAmt)).setChecked(true);
			}
		}

		// Sets the label even when no type was preset and the change listener never ran.
		subBtn.setText("Apply");

		// For percent, each edit shows the money value on the button. With a total of 200 and "15"
		// typed, the button shows the currency followed by the formatted value of 30.
		editTxtDiscount.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
		    	// The "$" is stripped before parsing because the field can show it as a currency
		    	// prefix.
		    	float discAmt = AppUtil.parseFloat(String.valueOf(s).replaceAll("[$]", ""));
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
					subBtn.setText("Apply (" + RestoAppCache.getAppConfig(activity).getCurrencyType() + AppUtil.formatNumber((totalAmt4Discount * discAmt)/100)+")");
				} else {
					subBtn.setText("Apply");
				}
		    }
		});
		
		// Filling happens after the watcher is attached, so a pre-filled percent already shows its
		// preview; the cursor is moved to the end.
		if(this.existingDiscount > 0){
			editTxtDiscount.setText(AppUtil.formatNumber(this.existingDiscount));
			editTxtDiscount.setSelection(editTxtDiscount.getText().length());
			
			View removeDiscBtn = view.findViewById(R.id.btnRemoveDisc);
			removeDiscBtn.setVisibility(View.VISIBLE);
			// Removing sends a zero discount with an empty note and type through the same path
			// that applying uses.
			removeDiscBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					if(isMenuSpecificDiscount){
						((Add2OrderNewFragment)listener).onDiscountApplied(0, "", 0, "");
					} else {
						new ApplyAdhocDiscountTask(activity, 0, "", new AppService(activity).getCurrentOrderInCache(), listener).execute();
					}
				}
			});
		}
		
		if(!AndroidAppUtil.isBlank(existingDiscountNote)){
			editTxtDiscountNote.setText(this.existingDiscountNote);
		}

		subBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

                v.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);

				String msg = editTxtDiscountNote.getText().toString();
				// The cleaned numeric value is read through its string form into a float.
				float discAmt = AppUtil.parseFloat(String.valueOf(editTxtDiscount.getCleanDoubleValue()));
				String discountType = "";
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
					// The 100 limit is checked on the raw percent, before conversion.
					if(discAmt > 100){
						POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
						dialog.showDialog(activity,"Maximum percentage can not be more than 100." , activity.getResources().getString(R.string.lblOk),null);
						return;
					}
					// Converts the percent to money. A total of 250 at 10% gives 25, so the checks
					// below always compare amounts.
					discAmt = (totalAmt4Discount * discAmt)/100;
					discountType = "P";
				} else {
					discountType = "A";
				}
				
				String prefix =  "";
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt){
					prefix = "amount";
				}else {
					prefix = "%";
				}
				
				// A zero or negative result shows an alert and keeps the popup open.
				if(discAmt <= 0){
					POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
					dialog.showDialog(activity,"Please enter discount " + prefix , activity.getResources().getString(R.string.lblOk),null);
					return;
				} else if(Float.compare(discAmt, totalAmt4Discount) > 0){
					POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
					dialog.showDialog(activity,"Discount amount can not be greater than order amount " + 
							AppUtil.formatNumber(totalAmt4Discount) + "." , 
                            activity.getResources().getString(R.string.lblOk), null);
					return;
				}
				
				// The popup is dismissed only after all checks pass, so any alert leaves it open
				// for correction.
				dialog.dismiss();
				// The fragment receives the converted amount, the note, the value as typed (a
				// percent or an amount) and the type, "P" or "A".
				if(isMenuSpecificDiscount){
					((Add2OrderNewFragment) listener).onDiscountApplied(discAmt, msg,
							AppUtil.parseFloat(String.valueOf(editTxtDiscount.getCleanDoubleValue())), discountType);
				} else {
					// The task receives only the converted amount and the note, not the discount
					// type.
					new ApplyAdhocDiscountTask(activity, discAmt, msg, new AppService(activity).getCurrentOrderInCache(), listener).execute();
				}
			}
		});
		// Nothing is shown if the activity is finishing. Focusable lets the fields take keyboard
		// input, and outside touches do not dismiss.
		if(!activity.isFinishing()) {
			dialog.setOutsideTouchable(false);
			dialog.setFocusable(true);
			dialog.setAnimationStyle(R.style.AnimationPopup2);
			dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
    }
	
	/**
	 * The listener methods are empty here; the dialog passes itself to POSAlertDialog only to act
	 * as the alert's listener.
	 */
	@Override
	public void onItemSelected(int actionId, int groupIdx, int itemIdx) {}
	@Override
	public void onDateTimeSelected(long timestamp) {}
	@Override
	public void onApplyAdhocDiscount(float totalDisAmt, String note) {}
	@Override
	public void onDialogButtonClicked(boolean isPositiveBtnClicked) {}
	@Override
	public void onPaymentTokenCreated(String token, String cardLastFourDigit) {}
	@Override
	public void onDeliveryOptionSelected(DelAddressData order) {}
}
