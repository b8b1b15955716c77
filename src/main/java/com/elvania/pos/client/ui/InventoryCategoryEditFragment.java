/*
 * Form for adding or editing one inventory category, shown in the right drawer of a
 * SetupWizardActivity. A null category argument means a new category, and that choice is fixed in
 * onCreate. Saving validates the name, fills the category object and writes it through
 * InventoryCategoryService on a RestoCommonTask. On success, a dialog with this fragment as its
 * listener is shown, and its OK button broadcasts the change and closes the drawer.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.InventoryCategoryService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.InventoryCategoryData;

public class InventoryCategoryEditFragment extends CommonFragment{
	
	InventoryCategoryData categoryData;
	/**
	 * Decided once from the argument. It stays true after saveCategory creates the object, so the
	 * broadcast still tells the list to reload rather than replace an item in place.
	 */
	boolean addingNewCategory;

	public static InventoryCategoryEditFragment getInstance(InventoryCategoryData categoryData){
		InventoryCategoryEditFragment fragment = new InventoryCategoryEditFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("categoryData", categoryData);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryData = getArguments().getParcelable("categoryData");
		addingNewCategory = (categoryData==null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_inventory_editcategory, container,false);
		// Any touch on the form hides the keyboard; returning false lets the touch continue to
		// normal handling.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefillAllData();

		View.OnClickListener closeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
				((SetupWizardActivity)getActivity()).closeRightDrawer(InventoryCategoryEditFragment.this);
			}
		};

		// Only the 18-inch layout has the header text and close button here. Other layouts get
		// their title from onResume through the host's toolbar.
		if(AndroidAppUtil.is18InchTablet(getActivity())){
			TextView tvHeaderEditCategory = rootView.findViewById(R.id.tvHeaderEditCategory);
			tvHeaderEditCategory.setText(getString(categoryData==null? R.string.lblAddNewCategory: R.string.lblEditCategory));
			rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeClickListener);
		}
		rootView.findViewById(R.id.btnCancel).setOnClickListener(closeClickListener);

		rootView.findViewById(R.id.btnSaveCategoryDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveCategory();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must be a CommonActivity4SetupWizard for the cast on the next line.
		String lblEditCategory = getString(categoryData==null? R.string.lblAddNewCategory:R.string.lblEditCategory);
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(lblEditCategory);
	}

	private void prefillAllData() {
		// For a new category the fields stay empty.
		if(categoryData==null) return;
		EditText etCategoryName = rootView.findViewById(R.id.etCategoryName);
		etCategoryName.setText(categoryData.getCatName());
		EditText etCategoryDesc = rootView.findViewById(R.id.etCategoryDesc);
		etCategoryDesc.setText(categoryData.getDescription());
	}

	private void saveCategory() {
		EditText etCategoryName = rootView.findViewById(R.id.etCategoryName);
		String categoryName = etCategoryName.getText().toString().trim();
		
		EditText etCategoryDesc = rootView.findViewById(R.id.etCategoryDesc);
		String categoryDesc = etCategoryDesc.getText().toString().trim();

		// A name that is blank after trimming stops the save with an alert; the description may be
		// empty.
		if(AppUtil.isBlankCheckNullStr(categoryName)){
			POSAlertDialog alertDialog = new POSAlertDialog();
			alertDialog.showOkDialog(getActivity(), "Please enter the category name.");
			return;
		}
		
	    // A new category only gets the restaurant id from the app config before the name and
	    // description are set.
	    if(categoryData == null){
	    	categoryData = new InventoryCategoryData();
	    	categoryData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
	    }
	    
	    categoryData.setCatName(categoryName);
	    categoryData.setDescription(categoryDesc);
		
	    AndroidAppUtil.hideKeyboard(getActivity());
		SaveCategoryTask fetchTask = new SaveCategoryTask(getActivity());
		fetchTask.execute();
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		// Cancel does nothing. Only OK on the dialog marked by currentDialogAction as the
		// post-save dialog sends the updates.
		if(!okClicked) return;
		// 19: dialog shown after the category was saved
		if(currentDialogAction==AndroidAppConstants.DIALOG_ACTION_CloseActivity){

			// The category list uses this broadcast to replace the edited tile or reload the grid.
			// "menuUpdates" with categoryGroupChanged is sent as a separate broadcast.
			Intent intent = new Intent("catUpdates");
			intent.putExtra("catData", categoryData);
			intent.putExtra("addingNewCategory", addingNewCategory);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

			intent = new Intent("menuUpdates");
			intent.putExtra("categoryGroupChanged", true);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

			((SetupWizardActivity)getActivity()).closeRightDrawer(InventoryCategoryEditFragment.this);
		}
	}


	private class SaveCategoryTask extends RestoCommonTask{

		boolean success;
		String errorMsg;

		public SaveCategoryTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Any Throwable is caught, not just exceptions. success then stays false, and the
			// Throwable's message becomes the error text.
			try{
				InventoryCategoryService service = new InventoryCategoryService(appContext);
				success = service.addOrUpdateInventoryCategoryData_sync(categoryData);
			}catch(Throwable t){
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The result is dropped if the fragment has lost its activity or the activity is
			// finishing.
			if(getActivity()==null || getActivity().isFinishing()) return;

			if(success){
				// Set before the dialog is shown so that onDialogButtonClicked treats its OK as
				// confirming a finished save.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
				POSAlertDialog alertDialog = new POSAlertDialog(InventoryCategoryEditFragment.this );
				String dialogMsg = "Category saved successfully.";
				alertDialog.showDialog(getActivity(), dialogMsg, getString(R.string.lblOk), null);

			}else{
				POSAlertDialog alertDialog = new POSAlertDialog();
				String msg = "Something went wrong. Please try again.";
				// A blank or missing error message falls back to the generic text.
				if(AppUtil.isNotBlank(errorMsg)){
					msg = errorMsg;
				}
				alertDialog.showOkDialog(getActivity(), msg);
			}
		}
	}
}
