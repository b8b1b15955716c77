/*
 * Shows a modal dialog where the user adjusts a quantity for one menu item and saves it as an
 * inventory or wastage entry, optionally with a barcode. showDialog packs the item, type and
 * optional existing entry into arguments, and onCreate reads them back. onActivityCreated then
 * binds the views, calls wireUp to attach the clear, plus, minus and save handlers, and seeds the
 * counter. The counter lives on the shared MenuItemData object, in its wastage field when the type
 * is "W" and in its inventory field otherwise. Saving goes through InventoryService, broadcasts
 * "invupdated" locally and dismisses.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;

import java.util.Date;

public class AddInventoryDialogFragment extends DialogFragment {

	/**
	 * Item whose wastage or inventory counter the plus and minus buttons change in place; the same
	 * object is handed to addInventoryByMenu on save.
	 */
	MenuItemData menuItemData;
	
	TextView tvQtyCounter;

	View rootView;
	
	EditText etItemBarcode;
	/**
	 * Existing entry, possibly null; when present the dialog starts from its balance, creation
	 * time and barcode, and the Enter-key handler is not installed.
	 */
	InventoryMasterData inventory4Wastage;
	
	/**
	 * "W", compared case-insensitively, selects the wastage counter; any other value uses the
	 * inventory counter.
	 */
	String inventoryType;
	
	View ivClearBarcode;
	
	/**
	 * Arguments travel in a Bundle so they are restored if the fragment is recreated;
	 * inventory4Wastage may be null.
	 */
	public static void showDialog(FragmentManager fManager, MenuItemData menuItemData, String inventoryType, InventoryMasterData inventory4Wastage) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("menuItemData", menuItemData);
		bundle.putString("inventoryType", inventoryType);
		bundle.putParcelable("inventory4Wastage", inventory4Wastage);
		AddInventoryDialogFragment addInventoryDialogFragment = new AddInventoryDialogFragment();
		addInventoryDialogFragment.setArguments(bundle);
		addInventoryDialogFragment.show(fManager, "AddInventoryDialogFragment");
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuItemData = getArguments().getParcelable("menuItemData");
		inventory4Wastage = getArguments().getParcelable("inventory4Wastage");
		// The default "C" applies only when the key is missing, and like any non-"W" value it
		// takes the inventory path.
		inventoryType = getArguments().getString("inventoryType", "C");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_inventory_dialog, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView tv = (TextView)rootView.findViewById(R.id.tvMenuItemName);
		tv.setText(menuItemData.getMenuName4Inventory());
		
		tvQtyCounter = (TextView)rootView.findViewById(R.id.tvQtyCounter);
		// wireUp must run before the code below, because it assigns etItemBarcode, which both
		// branches use.
		wireUp();
		
		// A fresh entry always starts at 1; an existing entry overwrites this in the next block.
		if("W".equalsIgnoreCase(inventoryType)) {
			menuItemData.setQtyCounter4Wastage(1);
			tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Wastage()));
		} else {
			menuItemData.setQtyCounter4Inventory(1);
			tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Inventory()));
		}
		
		// The balance replaces the 1 set above, both on screen and in the wastage field, whatever
		// inventoryType is.
		if(inventory4Wastage != null) {
			rootView.findViewById(R.id.layoutPrepTime).setVisibility(View.VISIBLE);
			tvQtyCounter.setText(""+inventory4Wastage.getBalance());
			TextView textView = (TextView)rootView.findViewById(R.id.tvItemPrepTime);
			textView.setText(DateUtil.getDateTimeStr(getActivity(), inventory4Wastage.getCreatedTime()));
			menuItemData.setQtyCounter4Wastage(inventory4Wastage.getBalance());
			etItemBarcode.setText(inventory4Wastage.getBarcode());
		} else {
			// Enter schedules a length check of the typed barcode; returning true consumes the key
			// so the field does not also act on it.
			etItemBarcode.setOnKeyListener(new View.OnKeyListener() {
				long lastEnterEventTime = 0;
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                	
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    	// ignore repeated enter events arriving within 200 ms
                    	long currTime = new Date().getTime();
                    	// The listener receives both the down and up events of a key; for example,
                    	// Enter events at 1000 ms and 1150 ms are 150 ms apart, so the second is
                    	// dropped. A value of 0 means no Enter has been seen yet.
                    	if(lastEnterEventTime > 0 && currTime - lastEnterEventTime < 200) {
                    		return true;
                    	}
                    	lastEnterEventTime = new Date().getTime();
                    	
                    	Handler handler = new Handler();
                		// Runs 500 ms later on this thread's looper and reads the field at that
                		// moment, so characters arriving shortly after Enter are included in the
                		// check.
                		handler.postDelayed(new Runnable() {
                			@Override
    						public void run() {
    							String barcode = etItemBarcode.getText().toString().trim();
    							try {
    								InventoryService invService = new InventoryService(getActivity());
    								invService.validateBarcodeLength(barcode);
    								// Puts back the trimmed text only when validateBarcodeLength
    								// does not throw; on failure the untrimmed text stays and an
    								// alert is shown.
    								etItemBarcode.setText(barcode);
    							} catch (ValidationException ve) {
    								POSAlertDialog posAlertDialog = new POSAlertDialog();
    								posAlertDialog.showOkDialog(getActivity(), ve.getMessage());
    							}
    						}
                		}, 500);
                		return true;
                    }
                    return false;
                }
            });
		}
		
		View btnCancelSaveInventory = rootView.findViewById(R.id.btnCancelSaveInv);
		btnCancelSaveInventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			}
		});
		
		View layoutBarCodeInput = rootView.findViewById(R.id.layoutBarCodeInput);
		// The barcode row is hidden unless the scanner setting is on, yet its text is still sent
		// on save, for example a barcode prefilled from inventory4Wastage.
		layoutBarCodeInput.setVisibility(POSAppConfigsUtil.isBarcodeScanner4Inventory(getActivity()) ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * Shows the clear icon only while the barcode field holds text.
	 */
	TextWatcher barcodeEtTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			ivClearBarcode.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
		}
	};
	
	private void wireUp() {
		etItemBarcode = (EditText)rootView.findViewById(R.id.etItemBarcode);
		ivClearBarcode = rootView.findViewById(R.id.ivClearBarcode);
		// Caps typed or scanned input at 13 characters.
		etItemBarcode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
		
		View tvIncrement = rootView.findViewById(R.id.ivIncrement);
		View tvDecrement = rootView.findViewById(R.id.ivDecrement);
		View btnSaveInventory = rootView.findViewById(R.id.btnSaveInventory);
		
		
		ivClearBarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etItemBarcode.setText("");
			}
		});
		// Removing first means the watcher is never registered twice on the same field if wireUp
		// runs again.
		etItemBarcode.removeTextChangedListener(barcodeEtTextWatcher);
		etItemBarcode.addTextChangedListener(barcodeEtTextWatcher);
		
		tvIncrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("W".equalsIgnoreCase(inventoryType)) {
					menuItemData.setQtyCounter4Wastage(menuItemData.getQtyCounter4Wastage()+1);
					tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Wastage()));
				}else {
					menuItemData.setQtyCounter4Inventory(menuItemData.getQtyCounter4Inventory()+1);
					tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Inventory()));
				}
			}
		});
		
		tvDecrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("W".equalsIgnoreCase(inventoryType)) {
					// The counter is clamped at zero: from 0, the value 0-1 = -1 fails the >=0
					// test, so 0 is stored.
					menuItemData.setQtyCounter4Wastage((menuItemData.getQtyCounter4Wastage()-1)>=0?menuItemData.getQtyCounter4Wastage()-1:0);
					tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Wastage()));
				} else {
					menuItemData.setQtyCounter4Inventory((menuItemData.getQtyCounter4Inventory()-1)>=0?menuItemData.getQtyCounter4Inventory()-1:0);
					tvQtyCounter.setText(String.valueOf(menuItemData.getQtyCounter4Inventory()));
				}
			}
		});
		
		btnSaveInventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String barCode = etItemBarcode.getText().toString().trim();
				try {
					// For wastage with a non-blank barcode, checkInventory4Item runs first; if it
					// throws, nothing is saved and the dialog stays open. A blank barcode skips
					// the check.
					if("W".equalsIgnoreCase(inventoryType)) {
						if(AppUtil.isNotBlank(barCode)) {
							InventoryService invService = new InventoryService(getActivity());
							invService.checkInventory4Item(barCode);
						}
					}
					InventoryService invService = new InventoryService(getActivity());
					invService.addInventoryByMenu(menuItemData, inventoryType, barCode);
					AndroidToastUtil.showToast(getActivity(), "Inventory updated successfully.");
					// In-app receivers listening for "invupdated" can refresh; this is sent only
					// after addInventoryByMenu returns without throwing.
					Intent intent = new Intent("invupdated");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
					dismiss();
				} catch (ValidationException ve) {
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(getActivity(), ve.getMessage());
				}
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Neither an outside touch nor Back closes the dialog, so only Cancel or a successful save
		// dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		// requestFeature has to come before any content is set; the view is attached later, after
		// this dialog is returned.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
