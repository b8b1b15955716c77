/*
 * Shows a non-cancelable dialog that records one expense: an amount, a comment, an expense-type
 * code and a payment-mode code chosen from two spinners, and a date that starts from the fragment
 * arguments and can be changed through DateTimePickerDialog. Spinner positions are turned into
 * codes through maps built in onCreate, so those maps must exist before onActivityCreated wires
 * the spinners. saveExpense checks the input, builds a SaleSummaryData and hands it to
 * AddExpenseTask, which saves it off the UI thread. On success the task tells the host
 * ExpenseManagementActivity and closes the dialog; on failure it shows an alert and leaves the
 * dialog open.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.fragment.app.FragmentManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.SaleSummaryService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.SaleSummaryData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddExpenseDialogFragment extends DialogFragment
		implements DateTimePickerDialog.OnDateTimeSelectedListener {
	
	private static final String CLASS_ID = "AddExpenseDialogFragment: ";

	/**
	 * Used as both the start and end date of the saved record, and replaced whenever a date is
	 * picked.
	 */
	Date summaryDate;
	
	View parentView;
	
	/**
	 * An empty string means nothing is chosen yet, and saveExpense rejects it; spinner position 0
	 * maps to "" for the same reason.
	 */
	String selectedExpenseType = "";
	String selectedPmtMode = "";
	Map<Integer, String> mapExpenseTypes;
	Map<Integer, String> mapExpensePmtModes;
	
	/**
	 * The date travels as epoch milliseconds under "summaryDate" so it survives fragment
	 * recreation; onCreate reads it back.
	 */
	public static void showDialog(FragmentManager fm, long summaryDate) {
        AddExpenseDialogFragment frag = new AddExpenseDialogFragment();
        Bundle args = new Bundle();
    	args.putLong("summaryDate", summaryDate);
        frag.setArguments(args);
        frag.show(fm, "AddExpenseDialogFragment");
    }
	
    public AddExpenseDialogFragment() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// If the key is absent, the date falls back to the current time.
		summaryDate = new Date(bundle.getLong("summaryDate", new Date().getTime()));
		
		// spinner position -> expense type code
		mapExpenseTypes = new HashMap();
		mapExpenseTypes.put(0, "");
		mapExpenseTypes.put(1, "F");
		mapExpenseTypes.put(2, "RM");
		mapExpenseTypes.put(3, "PP");
		mapExpenseTypes.put(4, "S");
		mapExpenseTypes.put(5, "MS");
		
		// spinner position -> payment mode code
		mapExpensePmtModes = new HashMap();
		mapExpensePmtModes.put(0, "");
		mapExpensePmtModes.put(1, "CS");
		mapExpensePmtModes.put(2, "CD");
		mapExpensePmtModes.put(3, "BK");
		mapExpensePmtModes.put(4, "PT");
		mapExpensePmtModes.put(5, "GP");
		mapExpensePmtModes.put(6, "PP");
		mapExpensePmtModes.put(7, "OT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept so the helper methods below can find their
		// child views.
		parentView = inflater.inflate(R.layout.popup_add_expense, null);
		return parentView;
	}    

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// initSpinners depends on the maps from onCreate, and all three helpers depend on
		// parentView from onCreateView.
		initSpinners();
		showDate();
		setClickListeners();
	}

	private void initSpinners() {
		ArrayAdapter<String> adapterExpTypes = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_dropdown_item_settings, getResources().getStringArray(R.array.ExpenseTypeList2));
        Spinner spinnerExpTypes = (Spinner)parentView.findViewById(R.id.spinnerPurpose);
        spinnerExpTypes.setAdapter(adapterExpTypes);
        spinnerExpTypes.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	// A Spinner also reports its first selection when it is laid out, so this first
            	// runs with position 0 and sets the field to "".
            	selectedExpenseType = mapExpenseTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

		ArrayAdapter<String> adapterPmtModes = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_dropdown_item_settings, getResources().getStringArray(R.array.ExpensePmtModes));
        Spinner spinnerPmtModes = (Spinner)parentView.findViewById(R.id.spinnerPmtMode);
        spinnerPmtModes.setAdapter(adapterPmtModes);
        spinnerPmtModes.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	selectedPmtMode = mapExpensePmtModes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
	}
	
	private void showDate() {
        TextView tvExpenseDate = (TextView) parentView.findViewById(R.id.tvExpenseDate);
        tvExpenseDate.setText( DateUtil.getDateStr(getActivity(), summaryDate) );
	}
	
	private void setClickListeners() {		
		parentView.findViewById(R.id.btnSaveExpenses).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveExpense();
			}
		});
		
		parentView.findViewById(R.id.tvExpenseDate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		// This fragment is passed as the listener, so the chosen date returns through
        		// onDateTimeSelected.
        		DateTimePickerDialog dtPickerDialog = new DateTimePickerDialog(
        				getActivity(), AddExpenseDialogFragment.this, 
        				summaryDate.getTime(), false);
        		dtPickerDialog.showDialog();
			}
		});

		parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			}
		});

	    // Returning false leaves the touch unconsumed, so the view still scrolls while the
	    // keyboard is hidden. If the layout has no scrollbarAddOtherAmt view, the root view gets
	    // the listener instead.
	    View.OnTouchListener otl = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
	            return false;
	        }
	    };	
	    View viewToHideKB = parentView.findViewById(R.id.scrollbarAddOtherAmt);
	    if(viewToHideKB != null) {
		    viewToHideKB.setOnTouchListener(otl);
	    } else {
	    	parentView.setOnTouchListener(otl);
	    }
	    
	}
	
	private void saveExpense() {
    	// Checks run in order (amount, then type, then mode). The first failure shows an alert and
    	// returns, which keeps the dialog open; any amount of zero or less is rejected.
    	float expenseAmt = AppUtil.parseFloat(((EditText)parentView.findViewById(R.id.etExpAmount)).getText().toString());
    	String expenseComments = ((EditText)parentView.findViewById(R.id.etExpComments)).getText().toString();
    	
    	if(expenseAmt <= 0) {
			new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgEnterExpAmount));
    		return;
    	}
    	if(AppUtil.isBlank(selectedExpenseType)) {
			new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgSelectExpPurpose));
    		return;
    	}
    	if(AppUtil.isBlank(selectedPmtMode)) {
			new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgSelectExpPmtMode));
    		return;
    	}

		SaleSummaryData saleSummaryData = new SaleSummaryData();
		saleSummaryData.setMiscAmt(expenseAmt);
		saleSummaryData.setSummaryType("ML");
		saleSummaryData.setPurpose("MC");
		saleSummaryData.setExpenceType(selectedExpenseType);
		saleSummaryData.setExpenseMode(selectedPmtMode);
		saleSummaryData.setStartDate(summaryDate);
		saleSummaryData.setEndDate(summaryDate);
		// The record is tied to the logged-in person and user type from the cached app config; the
		// creator's user name is added only when the restaurant owner is logged in.
		saleSummaryData.setObjectId(RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
		saleSummaryData.setObjectType(RestoAppCache.getAppConfig(getActivity()).getUserType());
		if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
			saleSummaryData.setCreatedByUserName(RestoAppCache.getAppConfig(getActivity()).getUserName());
		}
		saleSummaryData.setComments(expenseComments);					
		
		AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
		// The dialog stays open until the task reports a result; it closes only in onPostExecute
		// on success.
		new AddExpenseTask(getActivity(), saleSummaryData).executeParallelly();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Together with setCancelable(false), this stops the back key and outside touches from
		// closing the dialog. Only the quit button or a successful save can close it.
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		// requestFeature has to run before the window gets its content, which is why it happens
		// here and not after the view is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    return dialog;
	}
	
	/**
	 * An inner, non-static class, so it can call the fragment's getActivity, getResources and
	 * dismiss.
	 */
	public class AddExpenseTask extends RestoCommonTask{
		
		SaleSummaryData saleSummaryData; 
		boolean result;
		String errorMsg;
		
        public AddExpenseTask(Activity actContext, SaleSummaryData saleSummaryData)    {
            super(actContext, true);
            this.saleSummaryData = saleSummaryData;
        }
        
        @Override
        protected void onPreExecute()    {
            super.onPreExecute();
           	// Pins the screen to its current orientation while the save runs; onPostExecute
           	// restores the configured orientation.
           	getActivity().setRequestedOrientation(AndroidAppUtil.getScreenOrientationConstant(getActivity(), getResources().getConfiguration().orientation));
        }

        @Override
        protected Void doInBackground(Void... params)     {
        	try {
				SaleSummaryService saleSummaryService = new SaleSummaryService(appContext);
				// Any Throwable is logged and turned into result = false; its message is kept so
				// the alert can show it.
				result = saleSummaryService.addExpense_Sync(saleSummaryData);
        	}catch (Throwable th) {
 				AppLoggingUtility.logError(appContext, th, CLASS_ID + "AddExpenseTask : ");
 				errorMsg = th.getMessage();
 				result = false;
 			} 
        	return null;
        }

        @Override
        protected void onPostExecute(Void unused)    {
        	try {
	            super.onPostExecute(unused);
	            // Skips all UI work if the activity is gone or finishing.
	            if ((actContext == null) || actContext.isFinishing()) {
	                return;
	            }
	            getActivity().setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(getActivity()) );
	            if(result) {
		            ((ExpenseManagementActivity)getActivity()).onExpenseAdded(saleSummaryData);
	            	dismiss();
	            }else {
					// Uses the exception message if there is one; otherwise it shows a generic
					// message.
					new POSAlertDialog().showOkDialog(actContext, 
							AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
	            }
        	}catch (Throwable th) {
 				AppLoggingUtility.logError(appContext, th, CLASS_ID + "AddExpenseTask : ");
 			} 
        }
    }
	
	@Override
	public void onDateTimeSelected(Date selDate, int masterDocId) {
    	// masterDocId is ignored; only the date is taken, and the label is refreshed from it.
    	this.summaryDate = selDate;
		showDate();
	}

}
