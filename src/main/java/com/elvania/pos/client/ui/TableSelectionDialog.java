/*
 * Lets the user pick a restaurant table from a spinner that shows which tables are occupied, then
 * reports the chosen table id to the caller's listener. showDialog loads the restaurant's tables
 * and builds an AlertDialog with quit, OK and cancel buttons. It then starts a background task
 * that fetches the occupied table ids. The dialog is shown only after that task succeeds and fills
 * the spinner. selectedTableId is shared state: it starts as the caller's id, follows the spinner
 * selection and is what OK sends back.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.Set;

public class TableSelectionDialog implements RestoCustomListener  {

	Activity activity;
	RestoCustomListener listener;
	ArrayList<RestaurantTableData> listTables;
	int selectedTableId;
	View rootView;
	AlertDialog dialog;
	
	public TableSelectionDialog(Activity activity, RestoCustomListener listener, int selectedTableId) {
		this.activity = activity;
		this.listener = listener;
		this.selectedTableId = selectedTableId;
	}
	
	public void showDialog(){
		RestaurantTableService restTableService = new RestaurantTableService(activity);
		// The restaurant id comes from the cached app config, so only that restaurant's tables are
		// listed.
		listTables = restTableService.getRestaurantTableList_app(RestoAppCache.getAppConfig(activity).getRestaurantId());
		
		// With no tables, the listener gets the initial id right away and the method returns
		// without building the dialog or running the lookup.
		if(listTables.size() <= 0){
			listener.onItemSelected(0, AndroidAppConstants.ITEM_ACTION_SelectTable, selectedTableId);
			return;
		}
		
		rootView = activity.getLayoutInflater().inflate(R.layout.popup_tableselection_layout, null);
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(rootView, 0, 0, 0, 0);
		
		View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Quit, like cancel below, only dismisses; the listener is not called, so the
				// caller gets no selection.
				dialog.dismiss();
			}
		});
		
	    TextView tvSelHeader   = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
	    tvSelHeader.setText("Select Table");
	    
	    Button btnSubmit   = (Button) rootView.findViewById(R.id.btnSubmit);
	    btnSubmit.setText("OK");
	    btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends whatever selectedTableId holds at this moment, which the spinner listener
				// keeps in step with the row in view.
				dialog.dismiss();
				listener.onItemSelected(0, AndroidAppConstants.ITEM_ACTION_SelectTable, selectedTableId);
			}
		});
	    
	    rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	    // Nothing is shown yet; onPostExecute of this task fills the spinner and shows the dialog.
	    new GetActiveTableOrderMapTask(activity).executeParallelly();
	}

	/**
	 * Inner task that reads and writes the outer dialog's listTables, rootView, dialog and
	 * selectedTableId, so it must run only after showDialog has built them.
	 */
	public class GetActiveTableOrderMapTask extends LocServiceCommonTask {
		
		boolean result;
		Set<Integer> setOccupaiedTableIds;
		
		public GetActiveTableOrderMapTask(Activity actContext) {
			super(actContext, true);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				// Stores the occupied ids in a field so onPostExecute, on the UI thread, can hand
				// them to the adapter; the boolean field records success.
				setOccupaiedTableIds =	new LocalOrderService(appContext).getActiveTableOrderMap();
				result = true;
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "GetActiveTableOrderMapTask");
				result = false;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
	    	// Skips all UI work if the activity is gone or closing, which avoids showing a dialog
	    	// on a dead window.
	    	if(actContext == null || actContext.isFinishing()){
	    		return;
	    	}
	    	
	    	try {
	    		super.onPostExecute(result);
				// The Void parameter shadows the field name, so this.result is needed to read the
				// success flag.
				if (this.result) {
					// Finds the row of the preselected table, e.g. ids [3, 7, 9] with
					// selectedTableId 7 give position 1; a missing id or an id of 0 or less leaves
					// position 0.
					int position = 0;
					if(selectedTableId > 0){
						for(int i=0; i < listTables.size(); i++){
							if(selectedTableId == listTables.get(i).getRestaurantTableId()){
								position = i;
								break;
							}
						}
					}
					
					TableListBaseAdapter adapter = new TableListBaseAdapter(activity, listTables, setOccupaiedTableIds, selectedTableId);
					Spinner spTableList            = (Spinner) rootView.findViewById(R.id.spinnerTabelList);
					spTableList.setAdapter(adapter);
					spTableList.setSelection(position);
					spTableList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							RestaurantTableData item = (RestaurantTableData) parent.getItemAtPosition(position);
							selectedTableId = item.getRestaurantTableId();
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					
					if(!activity.isFinishing())
					dialog.show();
				}else{
					// On failure the table dialog is never shown; the user sees the task's error
					// text, or a generic message when it is blank.
					POSAlertDialog alert = new POSAlertDialog();
					alert.showOkDialog(activity, (AppUtil.isBlank(errorMsg))?"Something went wrong. Please try again.":errorMsg);
				}
	    	}catch (Throwable e) {
				// Any error while wiring the spinner is logged and swallowed, leaving the dialog
				// unshown.
				AppLoggingUtility.logError(appContext, e, "GetActiveTableOrderMapTask");
	    	}
		}
	}

	/**
	 * All RestoCustomListener callbacks implemented here are empty; the class only forwards
	 * results to the listener it was given.
	 */
	@Override
	public void onDialogButtonClicked(boolean isYesClicked) {

	}

	@Override
	public void onItemSelected(int position, int type, int value) {

	}

	@Override
	public void onApplyAdhocDiscount(float amount, String customerName) {
		
	}
	
	@Override
	public void onDateTimeSelected(long selectedTime) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMessage) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delUserData) {
		
	}
}
