/*
 * Collects a special, off-menu order line (name, notes, price, quantity) in a popup, shows a
 * running total, and saves the line through LocalOrderService on a background task before
 * notifying the listener. The fields qtyCounter, price, splMenuName and splMenuDesc are shared
 * state: the popup's widgets update them and proceedWithSpecialMenu copies them onto the order
 * line. showDialog must run first, because addOrderClick and showMoreOptionDialog read the widgets
 * and the popup it creates. When an existing line is being edited, a field-by-field snapshot is
 * kept so that a failed save can roll the line back.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.PrintReqResponse;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements both callback interfaces so it can receive POSAlertDialog answers and
 * printer-selection requests; most of the listener methods are left empty.
 */
public class AddSpecialMenuDialog implements RestoCustomListener, PrinterSelectionCallback {
    
	private static final String CLASS_ID = "AddSpecialMenuDialog: ";
	
	/**
	 * Records which confirmation the POSAlertDialog was opened for, so onDialogButtonClicked only
	 * acts on the zero-price question.
	 */
	protected int currentDialogAction = 0;
    Activity activity;
    int appOrderId;
    int qtyCounter;
    float price;
    String splMenuName = "", splMenuDesc = "";
	AlertDialog popup;
	TextView txtViewtotalPrice;
	EditText etMenuName, etMenuDesc;
	CurrencyEditText etPrice;
	RestoCustomListener listener;
	View convertView;
	/**
	 * Filled only in showDialog when editing, and read only by the rollback in SpecialMenuTask.
	 */
	OrderDetailData orderDetailDataOld;
	/**
	 * Null means a new line, which proceedWithSpecialMenu creates; otherwise the caller's object
	 * is changed in place.
	 */
	OrderDetailData orderDetailData;
	AlertDialog dialog;
    
    public AddSpecialMenuDialog(Activity activity, RestoCustomListener listener, int appOrderId, OrderDetailData orderDetailData) {
        this.activity = activity;
        this.listener = listener;
        this.appOrderId = appOrderId;
        this.orderDetailData = orderDetailData;
        // A new line starts at quantity 1 and price 0; the int cast drops any fraction in the
        // stored quantity.
        this.qtyCounter = orderDetailData != null ? (int)orderDetailData.getMenuQuantity() : 1; 
        this.price = orderDetailData != null ? orderDetailData.getPrice() : 0;
    }
    
	public void showDialog() {
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = layoutInflater.inflate(R.layout.popup_special_menu, null);
		
		((TextView)convertView.findViewById(R.id.txtViewHeaderTitle)).setText("Special Menu");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(convertView);
		popup = alertDialogBuilder.create();
		
		View btnQuitPopup = convertView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    popup.dismiss();
			}
		});
		
		String strPrice = "0.00";
		txtViewtotalPrice = ((TextView)convertView.findViewById(R.id.txtViewTotalPriceLbl));
		etPrice = ((CurrencyEditText)convertView.findViewById(R.id.editTextSplMenuPrice));
		AndroidAppUtil.setCurrencyEditTextAttributes(activity, etPrice);
		etMenuName = ((EditText)convertView.findViewById(R.id.editTextSplMenuName));
		etMenuDesc = ((EditText)convertView.findViewById(R.id.editTextSplMenuDesc));
		Button btnAddSpecialItem = (Button)convertView.findViewById(R.id.btnAddSpecialItem);
		
		final Spinner spinnerQty = (Spinner)convertView.findViewById(R.id.spinnerQty);
		ArrayList<String> listQty = new ArrayList<String>();
        // The list holds quantities 1 to 999, so a quantity sits at position quantity minus 1,
        // e.g. 5 at position 4.
        for(int i=1;i<1000;i++){
        	listQty.add(String.valueOf(i));
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.simple_dropdown_item_settings, listQty);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_settings);
        spinnerQty.setAdapter(adapter);
		int pos = adapter.getPosition(String.valueOf(qtyCounter));
		// A quantity missing from the list gives -1 and leaves the spinner on its first entry;
		// quantity 1 is already at position 0, so it needs no call.
		if(pos > 0){
			spinnerQty.setSelection(pos);
		}
		spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long selectedId) {
                // The selected string is parsed back to an int, and the total is refreshed with
                // the current price.
                qtyCounter = AppUtil.parseInt(String.valueOf(parent.getSelectedItem()));
                setTotalPrice(qtyCounter, price);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
         });
		
		// Edit mode prefills the name and notes, relabels the button, and copies the fields that
		// the failure rollback restores.
		if(orderDetailData != null){
			etMenuName.setText(orderDetailData.getPriceLabel());
			etMenuDesc.setText(AppUtil.getStringValue(orderDetailData.getOrderNotes()));
			btnAddSpecialItem.setText("Update"); 
			
			orderDetailDataOld = new OrderDetailData();
			orderDetailDataOld.setOrderId(orderDetailData.getOrderId());
			orderDetailDataOld.setOrderLineItemId(orderDetailData.getOrderLineItemId());
			orderDetailDataOld.setAppOrderDetailId(orderDetailData.getAppOrderDetailId());
			orderDetailDataOld.setOrderDetailId(orderDetailData.getOrderDetailId());
			orderDetailDataOld.setItemName(orderDetailData.getItemName());
			orderDetailDataOld.setMenuQuantity(orderDetailData.getMenuQuantity());
			orderDetailDataOld.setOrderDetailStatus(orderDetailData.getOrderDetailStatus());
			orderDetailDataOld.setOrderDetailType(orderDetailData.getOrderDetailType());
			orderDetailDataOld.setPrice(orderDetailData.getPrice());
			orderDetailDataOld.setPriceLabel(orderDetailData.getPriceLabel());
			orderDetailDataOld.setOrderNotes(orderDetailData.getOrderNotes());
			orderDetailDataOld.setOrderPart(orderDetailData.getOrderPart());
			orderDetailDataOld.setSyncFlagKitchenReceiptPrintStatus(orderDetailData.getSyncFlagKitchenReceiptPrintStatus());
			orderDetailDataOld.setServerSyncStatus(orderDetailData.getServerSyncStatus());
			orderDetailDataOld.setOrdDetailObjectId(orderDetailData.getOrdDetailObjectId());
			orderDetailDataOld.setOrdDetailObjectType(orderDetailData.getOrdDetailObjectType());
		}
		
		// For a zero price the field is left empty rather than showing a value.
		if(price > 0){
			// Show decimals only when the price has a fractional part
			if( price - ((long)price) > 0){
				strPrice = AppUtil.formatNumber(price);
				etPrice.setText(strPrice);
			}else{
				strPrice = AppUtil.formatNumber(((long)price));
				etPrice.setText(strPrice);
			}
		}
		etPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-reads the cleaned numeric value, so price always tracks the field
				// and the total follows each keystroke.
				price = (float)etPrice.getCleanDoubleValue();
				setTotalPrice(qtyCounter, price);
			}
		});
		
		// Shows the total for the starting quantity and price before any edit.
		setTotalPrice(qtyCounter, price);
		
		convertView.findViewById(R.id.btnBackArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    popup.dismiss();
			}
		});
		
		convertView.findViewById(R.id.btnAddSpecialItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    addOrderClick();
			}
		});
		
		popup.show();
		// Touching outside the popup dismisses it without saving.
		popup.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The options dialog that follows a valid new line: add more, print to kitchen, or skip. It
	 * cannot be cancelled, so one of its buttons must be used.
	 */
	public void showMoreOptionDialog() {
	    AndroidAppUtil.hideEditTextKeyboard(activity, etMenuDesc);
		
	    LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View convertView = layoutInflater.inflate(R.layout.popup_add_2_order_option, null);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
        dialog.setView(convertView, 0, 0, 0, 0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        convertView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                popup.dismiss();
            }
        });
        
        View btnAddMore = convertView.findViewById(R.id.btnAddMore);
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                popup.dismiss();
                proceedWithSpecialMenu(false);
            }
        });
        
        // A blank setting or Manual Print shows the Print button, Automatic Print hides it, and
        // any other value keeps the layout's default visibility.
        String kitchenPrintRequest = RestoAppCache.getAppState(activity).getKitchenPrintRequest();
        if(AndroidAppUtil.isBlank(kitchenPrintRequest) || kitchenPrintRequest.equalsIgnoreCase("Manual Print")){
            convertView.findViewById(R.id.btnPrint).setVisibility(View.VISIBLE);
        }else if(kitchenPrintRequest.equalsIgnoreCase("Automatic Print")){
            convertView.findViewById(R.id.btnPrint).setVisibility(View.GONE);
        }
        
        convertView.findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Print leaves both dialogs open; SpecialMenuTask dismisses them after a
                // successful save.
                proceedWithSpecialMenu(true);
            }
        });
        
        convertView.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Under Automatic Print, Skip still triggers the Print click handler, since
                // performClick runs the listener even on a hidden button, so the line is always
                // sent to the kitchen.
                if("Automatic Print".equalsIgnoreCase(kitchenPrintRequest)){
                    convertView.findViewById(R.id.btnPrint).performClick();
                }else{
                    dialog.dismiss();
                    proceedWithSpecialMenu(false);
                }
            }
        });
        
        if(!activity.isFinishing()) dialog.show();
	}
	
	/**
	 * Validates and routes the save. A blank name shows a toast and stops. A price of zero or less
	 * asks for confirmation, and a Yes saves without printing even for a new line. A priced edit
	 * saves directly, and a priced new line goes to the options dialog.
	 */
	public void addOrderClick() {
		splMenuName = etMenuName.getText().toString();
		if(AndroidAppUtil.isBlank(splMenuName)){
			AndroidToastUtil.showToast(activity, "Menu name cannot be blank.");
			return;
		}
		splMenuDesc = etMenuDesc.getText().toString();
		
		if(price <= 0){
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_placeOrder; 
			POSAlertDialog alert = new POSAlertDialog(this); 
			alert.showDialog(activity, "You have set zero menu price. Do you want to continue?", activity.getResources().getString(R.string.lblYesNo_Yes), activity.getResources().getString(R.string.lblYesNo_NO));
		}else{
		    if(orderDetailData != null){
		        proceedWithSpecialMenu(false);
            }else{
                showMoreOptionDialog();
            }
		}
	}
	
	/**
	 * Copies the shared fields onto the line, creating it with the current time as its creation
	 * time if new, and sets the kitchen print status of an existing line to "N". The object id and
	 * type come from the logged-in person in the app config.
	 */
	public void proceedWithSpecialMenu(boolean isPrintToKitchen) {
	    if(orderDetailData == null) {
	        orderDetailData = new OrderDetailData();
            orderDetailData.setCreatedTime(new Date().getTime());	        
	    } else {
	        orderDetailData.setKitchenPrintStatus("N");
	    }
	    orderDetailData.setSyncFlagKitchenReceiptPrintStatus("N");
        orderDetailData.setOrderId(appOrderId);
        orderDetailData.setMenuQuantity(qtyCounter);
        orderDetailData.setPrice(price);
        orderDetailData.setOrderNotes(splMenuDesc);
        orderDetailData.setOrderDetailType("SPECIAL");
        orderDetailData.setOrderDetailStatus("NP");
        orderDetailData.setServerSyncStatus("Y");
        orderDetailData.setPriceLabel(splMenuName);
        orderDetailData.setOrdDetailObjectId(RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId());
        orderDetailData.setOrdDetailObjectType(RestoAppCache.getAppConfig(activity).getUserType());
        orderDetailData.setOrderTags("");
        orderDetailData.setCancelNotes("");
        
        // The save runs asynchronously, so this method returns before the result is known.
        new SpecialMenuTask(activity, isPrintToKitchen).execute();
	}
	
	/**
	 * Builds the label from quantity times price, e.g. quantity 3 and price 2.5 give "TOTAL: "
	 * plus the currency type plus the formatted 7.5.
	 */
	public void setTotalPrice(int menuQty, float menuPrice) {
	    StringBuffer totalPrice = new StringBuffer("TOTAL: ");
		totalPrice.append(RestoAppCache.getAppConfig(activity).getCurrencyType());	
		totalPrice.append(AppUtil.formatNumber(menuQty*menuPrice));
		txtViewtotalPrice.setText(totalPrice.toString());
	}
	
	/**
	 * Saves orderDetailData off the UI thread. result stays false unless the service returns true,
	 * and any throwable leaves it false.
	 */
	public class SpecialMenuTask extends LocServiceCommonTask {
	    boolean result;
	    boolean isPrintToKitchen;
	    boolean isNetworkError = false;
	    public SpecialMenuTask(Activity context, boolean isPrintToKitchen){
	        super(context, true);
	        this.isPrintToKitchen = isPrintToKitchen;
	    }
	    
	    @Override
        protected Void doInBackground(Void... params) {
	        try {
	            LocalOrderService service = new LocalOrderService(appContext);
	            result = service.addSpecialMenu(orderDetailData);
	        } catch (Throwable e) {
	            // Restore the original values after a failed update
	            if(orderDetailDataOld != null) {
	                orderDetailData.setOrderId(orderDetailDataOld.getOrderId());
	                orderDetailData.setOrderLineItemId(orderDetailDataOld.getOrderLineItemId());
	                orderDetailData.setAppOrderDetailId(orderDetailDataOld.getAppOrderDetailId());
	                orderDetailData.setOrderDetailId(orderDetailDataOld.getOrderDetailId());
	                orderDetailData.setItemName(orderDetailDataOld.getItemName());
	                orderDetailData.setMenuQuantity(orderDetailDataOld.getMenuQuantity());
	                orderDetailData.setOrderDetailStatus(orderDetailDataOld.getOrderDetailStatus());
	                orderDetailData.setPrice(orderDetailDataOld.getPrice());
	                orderDetailData.setPriceLabel(orderDetailDataOld.getPriceLabel());
	                orderDetailData.setOrderNotes(orderDetailDataOld.getOrderNotes());
	                orderDetailData.setOrderPart(orderDetailDataOld.getOrderPart());
	                orderDetailData.setServerSyncStatus(orderDetailDataOld.getServerSyncStatus());
	                orderDetailData.setOrdDetailObjectId(orderDetailDataOld.getOrdDetailObjectId());
	                orderDetailData.setOrdDetailObjectType(orderDetailDataOld.getOrdDetailObjectType());
	            }
                AppLoggingUtility.logError(appContext, e, CLASS_ID);
                errorMsg = e.getMessage();
                isNetworkError = (e instanceof ApplicationException) && ((ApplicationException)e).isNetworkError();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
	        try {
                super.onPostExecute(result);
                // On success the popup closes and the listener gets ITEM_ACTION_SpecialMenu; the
                // toast text depends on whether the line's app order detail id is above zero.
                if(this.result) {                
                    popup.dismiss();
                    listener.onItemSelected(0, AndroidAppConstants.ITEM_ACTION_SpecialMenu, 0);
                    AndroidToastUtil.showToast(actContext, orderDetailData.getAppOrderDetailId() > 0 ? "Special menu has been updated successfully." : "Special menu has been added successfully.");
                    // Printing is started before the options dialog is dismissed; isPrintToKitchen
                    // is true only when that dialog was shown.
                    if(isPrintToKitchen) {
                        printToKitchenTask();
                        AddSpecialMenuDialog.this.dialog.dismiss();                        
                    }
                } else {
                    // A network failure shows the stored message in an OK dialog, and other
                    // failures show a generic toast.
                    if(isNetworkError) {
                        new POSAlertDialog().showOkDialog(actContext, errorMsg, isNetworkError);
                    } else {
                        AndroidToastUtil.showToast(actContext, "Error occurred while updating special menu.");
                    }
                }
            } catch(Throwable e) {
            }
        }
	}
	
	@Override
	public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
	    // Called back with a print response; opens printer selection with this object receiving
	    // the outcome.
	    PrinterSelectionDialog dialog = new PrinterSelectionDialog(printReqResponse, this);
	    dialog.showDialog(activity);
	}
	
	@Override
	public void onDialogButtonClicked(boolean isYesClicked) {
		// Only the zero-price confirmation is handled. No does nothing, leaving the popup open for
		// a new price.
		if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_placeOrder){
			if(isYesClicked){
				proceedWithSpecialMenu(false);			
			}		
		}	
	}
	
	/**
	 * Prints for the order id held in the app state as currently in progress, not for appOrderId,
	 * and runs the task in parallel with other tasks.
	 */
	public void printToKitchenTask() {
        new PrintReceiptTask(activity, true, RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess(), 
                0, 0, false, "", "", 0, true, "PTK", true, this, 0, null).executeParallelly();
    }

    /**
     * These callbacks are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onPrinterSelectionDialogCancelled() {
        
    }

    @Override
    public void onDateTimeSelected(long selectedDate) {
        
    }

    @Override
    public void onItemSelected(int position, int identifier, int objectId) {
        
    }
    
    @Override
    public void showPdfPrintSystemDialog(int copyCount, String filePath) {
        
    }

    @Override
    public void onApplyAdhocDiscount(float discountValue, String uniqueId) {
        
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
        
    }

    @Override
    public void onPaymentTokenCreated(String token, String panSuffix) {
        
    }
}
