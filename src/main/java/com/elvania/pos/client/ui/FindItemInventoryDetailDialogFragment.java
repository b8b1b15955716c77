/*
 * Looks up an inventory record by a typed or scanned barcode, shows the matching menu item's name,
 * preparation time and age, and lets the user record that item as wastage. Enter in the barcode
 * field and the Proceed button both call showInventoryDetails. That method fills the
 * inventoryMasterData and menuItemData fields and swaps the barcode input for the details section.
 * Mark wastage reads those two fields, so it relies on an earlier successful lookup. Validation
 * failures show as an OK alert, and the code dismisses the dialog only from OK or after a
 * successful wastage entry.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;

import java.util.Date;

public class FindItemInventoryDetailDialogFragment extends DialogFragment {
	View rootView;
	EditText etItemBarcode;
	/**
	 * Set by showInventoryDetails; the wastage action takes the barcode from it.
	 */
	InventoryMasterData inventoryMasterData;  
	/**
	 * Built in showInventoryDetails from the inventory record and passed to addInventoryByMenu
	 * when marking wastage.
	 */
	MenuItemData menuItemData;
	
	
	public static void showDialog(FragmentManager fragmentManager) {
		FindItemInventoryDetailDialogFragment addTaxDialog = new FindItemInventoryDetailDialogFragment();
		addTaxDialog.show(fragmentManager, "FindItemInventoryDetailDialogFragment");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_inv_detail, container, false);
		return rootView;
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		etItemBarcode = (EditText)rootView.findViewById(R.id.etItemBarcode);
		etItemBarcode.setOnKeyListener(new OnKeyListener() {
			// Time of the last handled Enter for this listener, 0 until the first one.
			long lastEnterEventTime = 0l;
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter can arrive as both a key-down and a key-up event. For example, down at
				// 1000 ms and up at 1050 ms gives a 50 ms gap, under 200, so only the down event
				// schedules a lookup.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					long curTime = (new Date()).getTime();

					if (lastEnterEventTime > 0 && (curTime - lastEnterEventTime < 200)) {
						// this condition will avoid action getting called twice on enter key press.
						return true;
					}

					lastEnterEventTime = (new Date()).getTime();

					Handler h = new Handler();
					// The lookup runs 500 ms later on the UI thread and reads whatever text is in
					// the field at that moment, not the text at key time.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							String barCode = etItemBarcode.getText().toString().trim();
							try {
								showInventoryDetails(barCode);
							} catch(ValidationException ve) {
								new POSAlertDialog().showOkDialog(getActivity(), ve.getMessage());
								// On failure the Enter path clears the field so the next scan
								// starts from empty; the Proceed path leaves the text in place.
								etItemBarcode.setText("");
							}
						}
					}, 500);

					// Returning true consumes Enter, so the field does not handle the key itself.
					return true;
				}
				return false;
			}
		});
		
		View btnProceed = rootView.findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showInventoryDetails(etItemBarcode.getText().toString().trim());
				} catch(ValidationException ve) {
					new POSAlertDialog().showOkDialog(getActivity(), ve.getMessage());
				}
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
			}
		});
		
		View btnOk = rootView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			}
		});
		
		View btnMarkWastage = rootView.findViewById(R.id.btnMarkWastage);
		btnMarkWastage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InventoryService service = new InventoryService(getActivity());		
					// Passes the menu item data, which carries the balance, option name and price
					// label copied during the lookup, together with the type code W and the
					// looked-up barcode.
					service.addInventoryByMenu(menuItemData, "W", inventoryMasterData.getBarcode());
					new POSAlertDialog().showOkDialog(getActivity(), menuItemData.getShortDesc() + " added to wastage.");
					dismiss();
				}catch(ValidationException ve) {
					new POSAlertDialog().showOkDialog(getActivity(), ve.getMessage());
				}
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
			}
		});
	}
	
	private void showInventoryDetails(String barCode) throws ValidationException {
		// Blank input is rejected before any service call; the caller shows the message.
		if(AppUtil.isBlank(barCode)) {
			throw new ValidationException("Please enter the barcode");
		}
		
		InventoryService invService = new InventoryService(getActivity());
		inventoryMasterData =  invService.checkInventory4Item(barCode, false);
		
		MenuItemService menuItemService = new MenuItemService(getActivity());
		
		// The menu item is fetched by the inventory record's menu id and price label. The record's
		// balance, option name and price label are then copied onto it for display and for the
		// wastage entry.
		menuItemData = menuItemService.getMenuItemData_app(inventoryMasterData.getMenuId(), inventoryMasterData.getMenuPriceLabel());
		
		menuItemData.setQtyCounter4Wastage(inventoryMasterData.getBalance());
		menuItemData.setMenuOptionName(inventoryMasterData.getMenuOptionName());
		menuItemData.setMenuPriceLabel(inventoryMasterData.getMenuPriceLabel());
		
		TextView title = (TextView)rootView.findViewById(R.id.tvTitle);
		title.setText(menuItemData.getMenuName4Inventory());
		
		TextView itemPrepDate = (TextView)rootView.findViewById(R.id.tvItemPrepDate);
		TextView itemAge = (TextView)rootView.findViewById(R.id.tvItemAge);
		
		itemPrepDate.setText(DateUtil.getDateTimeStr(getActivity(), inventoryMasterData.getCreatedTime()));
		int diffInDays = AndroidAppUtil.getDateDifferenceInDays(inventoryMasterData.getCreatedTime());
		// Age is capped for display: 0 gives 0 day, 1 gives 1 day, 2 gives 2 days and 5 gives 3+
		// days.
		itemAge.setText((diffInDays > 3 ? "3+" : String.valueOf(diffInDays)));
		itemAge.append((diffInDays > 1 ? " days" : " day"));
		
		// Hides the barcode input and shows the details section; nothing here switches back, so
		// the dialog shows a single lookup result.
		rootView.findViewById(R.id.layoutBarCodeInput).setVisibility(View.GONE);
		rootView.findViewById(R.id.lblInvDetails).setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// requestFeature must run before the dialog's content is set, which is why it is called on
		// the new dialog here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
