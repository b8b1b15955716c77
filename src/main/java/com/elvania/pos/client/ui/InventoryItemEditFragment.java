/*
 * Shows a form for adding or editing one inventory item inside a category and saves it in the
 * background. getInstance stores the item and category ids as arguments. onCreate uses them to
 * load the item and its category, and switches to add mode when no item is found.
 * onActivityCreated then fills the fields and the unit spinner. Saving validates the name, updates
 * or creates inventoryItemData and runs SaveMenuDetailsTask. After a successful save, confirming
 * the dialog broadcasts "menuUpdates" and closes the right drawer.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.InventoryCategoryService;
import com.elvania.pos.common.service.InventoryItemService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.InventoryCategoryData;
import com.elvania.pos.common.vo.InventoryItemData;
import com.elvania.pos.common.vo.KeyValueRefData;

import java.util.ArrayList;

public class InventoryItemEditFragment extends CommonFragment {

	/**
	 * Tells onDialogButtonClicked what the next dialog press should do. It is set to
	 * DIALOG_ACTION_CloseActivity only after a successful save and reset to 0 after every press.
	 */
	protected int currentDialogAction = 0;

	private int menuId = 0;
	private int categoryId = 0;
	
	/**
	 * Null in add mode until saveMenuDetails creates it, so after the first save attempt it is no
	 * longer null.
	 */
	InventoryItemData inventoryItemData;
	InventoryCategoryData categoryData;
	View rootView;
	String currencyType;

	/**
	 * Set once in onCreate, so the broadcast reports whether this form started in add mode, even
	 * after the item has been created.
	 */
	boolean isNewMenuItemAdded;

	/**
	 * Puts both ids into the arguments bundle so onCreate can read them back, including when the
	 * fragment is recreated.
	 */
	public static InventoryItemEditFragment getInstance(int menuId, int categoryId) {
		InventoryItemEditFragment f = new InventoryItemEditFragment();
		Bundle arg = new Bundle();
		arg.putInt("menuId", menuId);
		arg.putInt("categoryId", categoryId);
		f.setArguments(arg);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key reads as 0.
		menuId = getArguments().getInt("menuId",0);
		categoryId = getArguments().getInt("categoryId",0);
		currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		// A null result from this lookup puts the form in add mode.
		inventoryItemData = new InventoryItemService(getActivity()).getInventoryItem(menuId);
		categoryData = new InventoryCategoryService(getActivity()).getInventoryCategory(categoryId);
		isNewMenuItemAdded = inventoryItemData == null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_inventory_edit_item, container, false);
		// Tapping empty space in the form dismisses the soft keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	@Override
	public void onResume() {
		// The title is chosen from whether inventoryItemData exists when the fragment resumes.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(inventoryItemData != null ? R.string.lblEditItem : R.string.lblAddNewItem));
	}

	/**
	 * Runs from onActivityCreated, after onCreateView has set rootView, which every findViewById
	 * call here depends on.
	 */
	private void renderUI() {
		prefillAllData();

		View.OnClickListener closeFormClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
				((SetupWizardActivity)getActivity()).closeRightDrawer(InventoryItemEditFragment.this);
			}
		};
		
		// The header text and close button are set up only on 18-inch tablets; other layouts use
		// just btnCancel.
		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			((TextView)rootView.findViewById(R.id.tvHeaderEditMenu)).setText(inventoryItemData != null ? getString(R.string.lblEditItem) : getString(R.string.lblAddNewItem));
			rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeFormClickListener);
		}
		rootView.findViewById(R.id.btnCancel).setOnClickListener(closeFormClickListener);
		// Returning false lets the touch continue to other handlers, while moving focus to
		// dividerBottom takes it out of the text fields.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				rootView.findViewById(R.id.dividerBottom).requestFocus();
				return false;
			}
		});
		
		rootView.findViewById(R.id.btnSaveItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving focus out of the text fields first ends any active edit before their
				// values are read.
				rootView.findViewById(R.id.dividerBottom).requestFocus();
				saveMenuDetails();
			}
		});

		ArrayList<KeyValueRefData> itemUnits = new KeyValueRefService(getActivity()).getInventoryItemUnitList();
		KeyValueRefSpinnerAdapter menuTypeAdapter = new KeyValueRefSpinnerAdapter(getActivity(), itemUnits);
		final Spinner menuTypeSpinner = rootView.findViewById(R.id.spinnerItemUnit);
		menuTypeSpinner.setAdapter(menuTypeAdapter);

		// Preselect the unit of the item being edited
		if(inventoryItemData != null) {
			// Matching ignores case. If no unit matches, the spinner keeps its default selection.
			for(int i=0; i < itemUnits.size(); i++) {
				if(itemUnits.get(i).getValue().equalsIgnoreCase(inventoryItemData.getUnit())) {
					menuTypeSpinner.setSelection(i);
					break;
				}
			}
		}
	}
	
	private void prefillAllData() {
		// In add mode the fields stay empty.
		if(inventoryItemData == null) {
			return;
		}

		((EditText) rootView.findViewById(R.id.etMenuName)).setText(inventoryItemData.getItemName());
		((EditText) rootView.findViewById(R.id.etMenuDesc)).setText(inventoryItemData.getDescription());
	}

	private void saveMenuDetails() {
		// Trimming turns a whitespace-only name into a blank one, so the check below rejects it.
		String menuName = ((EditText) rootView.findViewById(R.id.etMenuName)).getText().toString().trim();
	    String menuDesc = ((EditText) rootView.findViewById(R.id.etMenuDesc)).getText().toString().trim();

		// Returns before touching inventoryItemData, so a rejected save changes nothing.
		if(AppUtil.isBlankCheckNullStr(menuName)) {
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the menu name.");
			return;
		}
	    
	    // The category id is set only on creation; an existing item keeps its category.
	    if(inventoryItemData == null) {
			inventoryItemData = new InventoryItemData();
			inventoryItemData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
		    inventoryItemData.setInventoryCategoryId(categoryId);
	    }
	    inventoryItemData.setItemName(menuName);
	    // For both new and existing items, this replaces the restaurant id with the currently
	    // selected restaurant.
	    inventoryItemData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
	    inventoryItemData.setDescription(menuDesc);
		// With no selection, for example an empty unit list, the unit is saved as an empty string.
		KeyValueRefData selectedItem = (KeyValueRefData)((Spinner)rootView.findViewById(R.id.spinnerItemUnit)).getSelectedItem();
		if(selectedItem != null) {
			inventoryItemData.setUnit(selectedItem.getValue());
		} else {
			inventoryItemData.setUnit("");
		}

		AndroidAppUtil.hideKeyboard(getActivity());
		new SaveMenuDetailsTask(getActivity()).execute();
	}

	/**
	 * doInBackground writes success and errorMsg, and onPostExecute reads them afterwards.
	 */
	private class SaveMenuDetailsTask extends RestoCommonTask {

        boolean success;
        String errorMsg;

        public SaveMenuDetailsTask(Activity act) {
            super(act, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any Throwable is caught, so success stays false and the message is shown to the
            // user.
            try {
                success = new InventoryItemService(appContext).addOrUpdateInventoryItemData_sync(inventoryItemData);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the activity has gone or is finishing, no dialog is shown.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if(success) {
                // The dialog is given this fragment so its button press reaches
                // onDialogButtonClicked, which closes the form because of this action.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
                new POSAlertDialog(InventoryItemEditFragment.this).showDialog(getActivity(), "Menu details saved successfully.", getString(R.string.lblOk), null);
            } else {
                // Falls back to a generic message when the save returned false or the exception
                // had no message.
                new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
            }
        }
    }
	
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		// Only a positive press after a successful save broadcasts and closes the drawer.
		if(isPositive) {
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseActivity) {
				sendMenuUpdateBroadcast();
				((SetupWizardActivity)getActivity()).closeRightDrawer(this);
			}
		}
		currentDialogAction = 0;
	}
	
	private void sendMenuUpdateBroadcast() {
		// Receivers registered for "menuUpdates" get the saved item and the add-mode flag.
		Intent menuUpdateBroadcastIntent = new Intent("menuUpdates");
		menuUpdateBroadcastIntent.putExtra("inventoryItemData", inventoryItemData);
		menuUpdateBroadcastIntent.putExtra("isNewMenuItemAdded", isNewMenuItemAdded);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(menuUpdateBroadcastIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every options menu selection without acting on it.
		return true;
	}
}
