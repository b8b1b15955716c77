/*
 * Dialog for entering one manual sale-summary amount, in one of two modes chosen by the "purpose"
 * argument. "MC" selects a misc expense with an expense type and comments; any other value,
 * including none, selects an online-vendor payment. onCreate reads the arguments and builds maps
 * from spinner position to stored code. onActivityCreated fills the form and wires the spinner,
 * save, quit and touch handlers. Save checks the input, edits or creates a SaleSummaryData and
 * passes it to the host activity, which onAttach casts to OnMiscAmountAddedListener. The host also
 * supplies existing vendor records, and the RestoCustomListener methods are left empty.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.SaleSummaryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSaleSumMiscAmtsDialogFragment extends DialogFragment  implements RestoCustomListener {
	private static final String CLASS_ID = "AddSaleSumMiscAmtsDialogFragment: ";
	
	/**
	 * Null means a new record is being added; non-null means that record is edited in place. A
	 * vendor pick can swap it for another record.
	 */
	SaleSummaryData selectedSummmaryData;
	View parentView;
	/**
	 * Empty means no choice yet; save rejects a blank value for the active mode. The two codes
	 * start empty and only the active mode's spinner changes one.
	 */
	String selectedOnlineVendor = "";
	String selectedExpenseType = "";
	Date summaryDate;
	boolean isMiscCharges = false;
	Map<Integer, String> mapOnlineVendors;
	Map<Integer, String> mapExpenseTypes;
	OnMiscAmountAddedListener callback;
		
	public AddSaleSumMiscAmtsDialogFragment (){
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundleData = getArguments();
		// getArguments must not be null here; a missing "summaryData" just means add mode.
		selectedSummmaryData = bundleData.getParcelable("summaryData");
		String purpose = bundleData.getString("purpose");
		// Falls back to the current time when absent; used only as the start and end date of a
		// newly created record.
		summaryDate = new Date(bundleData.getLong("summaryDate", new Date().getTime()));
		isMiscCharges = "MC".equalsIgnoreCase(purpose); 
		
		mapOnlineVendors  = new HashMap<Integer, String>();
		// Keys are spinner positions and must line up with the rows of OnlineVendorList; position
		// 0 maps to the empty code, which counts as no vendor chosen.
		mapOnlineVendors.put(0,"");
		mapOnlineVendors.put(1,"I");
		mapOnlineVendors.put(2,"G");
		mapOnlineVendors.put(3,"E");
		mapOnlineVendors.put(4,"DD");
		mapOnlineVendors.put(5,"S");
		mapOnlineVendors.put(6,"X");
		mapOnlineVendors.put(7,"Y");
		
		mapExpenseTypes  = new HashMap<Integer, String>();
		// Same position-to-code rule for the rows of ExpenseTypeList.
		mapExpenseTypes.put(0,"");
		mapExpenseTypes.put(1,"F");
		mapExpenseTypes.put(2,"B");
		mapExpenseTypes.put(3,"S");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.popup_addsalesum_miscamt, null);
		return parentView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView etOtherAmt = (TextView)parentView.findViewById(R.id.etOtherAmt);
        // Shows the existing amount when editing, blank when adding.
        etOtherAmt.setText(selectedSummmaryData != null ? AppUtil.formatNumber(selectedSummmaryData.getMiscAmt()) : "");
        
        if(!isMiscCharges){
	    	((TextView)parentView.findViewById(R.id.txtViewHeaderTitle)).setText(getResources().getString(R.string.lblAddOnlinePmt));
	        parentView.findViewById(R.id.tvLblOtherComments).setVisibility(View.GONE);
	        parentView.findViewById(R.id.etOtherComments).setVisibility(View.GONE);
	        
	        parentView.findViewById(R.id.layoutOrderSource).setVisibility(View.VISIBLE);
	        final List<String> lstOnlineVendors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.OnlineVendorList)));
	      
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_settings, lstOnlineVendors);
			
			Spinner orderSourceSpinner = (Spinner) parentView.findViewById(R.id.spinnerOrderSource);
			orderSourceSpinner.setAdapter(spinnerAdapter);
			orderSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> arg0, View rowView, int position, long arg3) {
	            	// Picking a vendor asks the host for that vendor's existing summary. If one is
	            	// found, it replaces selectedSummmaryData, so saving updates that record
	            	// instead of adding a new one. Otherwise the dialog's own entry (none when
	            	// adding) is kept.
	            	selectedOnlineVendor = mapOnlineVendors.get(position);
	            	// The empty code at position 0 skips the lookup and leaves
	            	// selectedSummmaryData unchanged.
	            	if(AppUtil.isNotBlank(selectedOnlineVendor)){
	            		SaleSummaryData summaryData = callback.getSaleSummary4SelectedOnline(selectedOnlineVendor);
	            		if(summaryData != null){
	            			selectedSummmaryData = summaryData;
	            	        TextView etAmount = (TextView)parentView.findViewById(R.id.etOtherAmt);
	            	        etAmount.setText(selectedSummmaryData != null ? AppUtil.formatNumber(selectedSummmaryData.getMiscAmt()) : "");
	            		}else{
	            			// Re-read from the arguments, so a record matched by an earlier pick
	            			// is dropped when the new vendor has none.
	            			selectedSummmaryData = getArguments().getParcelable("summaryData");
	            		}
		            }
	            }
	            public void onNothingSelected(AdapterView<?> parent) {
	                // Do nothing.
	            }
	        }); 
			
			// Moves the spinner to the record's vendor, for example to row 2 when its code equals
			// the value at key 2. The listener then runs for that row and sets
			// selectedOnlineVendor; with no match the spinner keeps its first row.
			if(selectedSummmaryData != null) {
				for(int key : mapOnlineVendors.keySet()){
					if(mapOnlineVendors.get(key).equalsIgnoreCase(selectedSummmaryData.getOnlineVendor())){
	        			orderSourceSpinner.setSelection(key);
	        			break;
					}
	        	}
			}
        }else{
	        // Despite the variable name, this list holds the expense-type labels.
	        final List<String> lstOnlineVendors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.ExpenseTypeList)));
	      
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_settings, lstOnlineVendors);
			
			Spinner orderSourceSpinner = (Spinner) parentView.findViewById(R.id.spinnerOrderSource);
			orderSourceSpinner.setAdapter(spinnerAdapter);
			orderSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> arg0, View rowView, int position, long arg3) {
	            	// No host lookup in expense mode; the record passed in stays the one edited.
	            	selectedExpenseType = mapExpenseTypes.get(position);
	            }
	            public void onNothingSelected(AdapterView<?> parent) {
	                // Do nothing.
	            }
	        }); 
	
			// Preselects the record's expense type the same way the vendor branch preselects its
			// vendor.
			if(selectedSummmaryData != null) {
				for(int key : mapExpenseTypes.keySet()){
					if(mapExpenseTypes.get(key).equalsIgnoreCase(selectedSummmaryData.getExpenceType())){
	        			orderSourceSpinner.setSelection(key);
	        			break;
					}
	        	}
			}
	        
	        parentView.findViewById(R.id.etOtherComments).setVisibility(View.VISIBLE);
	        parentView.findViewById(R.id.tvLblOtherComments).setVisibility(View.VISIBLE);
	        EditText etComments = (EditText)parentView.findViewById(R.id.etOtherComments);
	        ((TextView)parentView.findViewById(R.id.txtViewHeaderTitle)).setText(getResources().getString(R.string.lblAddMiscExpense));
	        etComments.setText(selectedSummmaryData != null ? selectedSummmaryData.getComments() : "");
        }
        
        TextView tvOtherAmt = (TextView)parentView.findViewById(R.id.tvLblOtherAmt);;
		// The amount label ends with the currency type from the app config, in parentheses.
		tvOtherAmt.setText(getResources().getString(R.string.lblAmount) + " (" + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + ")");
        
        parentView.findViewById(R.id.btnAddOtherAmt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText etComments = (EditText)parentView.findViewById(R.id.etOtherComments);
				// Read in both modes, but only the expense mode stores it; vendor mode writes an
				// empty comment.
				String comments = etComments.getText().toString().trim();
				EditText etAmount = (EditText)parentView.findViewById(R.id.etOtherAmt);
				float newMiscAmount = AppUtil.parseFloat(etAmount.getText().toString().trim());
				// The checks run in order: vendor or expense type first, then the amount. Each
				// failure shows an alert and keeps the dialog open.
				if(!isMiscCharges && AppUtil.isBlank(selectedOnlineVendor)){
					POSAlertDialog dialog = new POSAlertDialog();
					dialog.showOkDialog(getActivity(), "Please select Online Vendor Name");
					return;
				}
				
				if(isMiscCharges && AppUtil.isBlank(selectedExpenseType)){
					POSAlertDialog dialog = new POSAlertDialog();
					dialog.showOkDialog(getActivity(), "Please select Expense Type");
					return;
				}
				
				// Zero or negative amounts are rejected.
				if(newMiscAmount <= 0){
					POSAlertDialog dialog = new POSAlertDialog();
					dialog.showOkDialog(getActivity(), "Please enter the amount.");
					return;
				}
				
				SaleSummaryData ssData = (selectedSummmaryData != null ? selectedSummmaryData : new SaleSummaryData());
				// Only a new record gets its summary type, purpose ("MC" or "OV") and dates; an
				// edited record keeps its own.
				if(selectedSummmaryData == null) {
					ssData.setSummaryType("ML");
					ssData.setPurpose(isMiscCharges ? "MC" : "OV");
					ssData.setStartDate(summaryDate);
					ssData.setEndDate(summaryDate);
				}
				ssData.setComments(isMiscCharges ? comments : "");
				ssData.setMiscAmt(newMiscAmount);
				// Both codes are always written, so the field for the inactive mode is set to the
				// empty string.
				ssData.setOnlineVendor(selectedOnlineVendor);
				ssData.setExpenceType(selectedExpenseType);
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				// Update or add depends on selectedSummmaryData, which may be a record found
				// through the vendor lookup.
				if(selectedSummmaryData != null) {
					callback.onMiscAmountUpdated(ssData);
				}else{
					callback.onMiscAmountAdded(ssData);
				}
				dismiss();
			}
		});
       
        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			}
		});
        
        // Returning false lets the touch continue to the view after the keyboard is hidden.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                return false;
            }
        };
        
        // Falls back to the root view when the layout has no scroll view with this id.
        View scrollView = parentView.findViewById(R.id.scrollbarAddOtherAmt); 
        if(scrollView != null){
        	scrollView.setOnTouchListener(touchListener);
        }else{
        	parentView.setOnTouchListener(touchListener);
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog cannot be cancelled by an outside touch or back press, so only the quit or
		// save buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		// requestFeature must come before the window's content is set, which is why it is called
		// here before the dialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}


	public static interface OnMiscAmountAddedListener {
		 void onMiscAmountAdded(SaleSummaryData summaryData);
		 void onMiscAmountUpdated(SaleSummaryData summaryData);
		 SaleSummaryData getSaleSummary4SelectedOnline(String onlineVendor);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
			// If the host activity does not implement the listener, the cast error is logged and
			// callback stays null.
			callback = (OnMiscAmountAddedListener)context;
		}catch (Throwable t) {
			AppLoggingUtility.logError(context, t, CLASS_ID + "onAttach: ");
		}
	}
	
	/**
	 * The RestoCustomListener callbacks from here down are intentionally empty; this dialog
	 * reports only through OnMiscAmountAddedListener.
	 */
	@Override
	public void onApplyAdhocDiscount(float discountPercentage, String reason) {// Nothing is defined here
	}

	@Override
	public void onDateTimeSelected(long selectedTime) {// Nothing is defined here	
	}

	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {// Nothing is defined here	
	}

	@Override
	public void onDialogButtonClicked(boolean isYesButtonClicked) {// Nothing is defined here	
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selDelAddress) {// Nothing is defined here	
	}

	@Override
	public void onItemSelected(int previousPos, int currentPos, int extra) {// Nothing is defined here	
	}
}
