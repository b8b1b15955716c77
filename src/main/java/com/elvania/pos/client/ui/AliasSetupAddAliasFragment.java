/*
 * Shows a form for adding a new alias or editing an existing one, and returns the saved result to
 * the fragment that opened it. The alias passed in through the arguments is copied in onCreate,
 * prefilled into the fields, and rebuilt from the fields in saveAlias. SaveAliasTask then writes
 * it through AliasService in the background. On success it hands the alias to the target
 * fragment's onActivityResult, resets the cached aliases and shows a dialog whose OK closes the
 * drawer. The label field suggests option descriptions collected from all menu options, matched
 * case-insensitively.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.AliasService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AliasData;
import com.elvania.pos.common.vo.MenuItemOptionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AliasSetupAddAliasFragment extends CommonFragment {

	/**
	 * Prefix passed with errors to AppLoggingUtility so log entries show where they came from.
	 */
	private static final String CLASS_ID = "AliasSetupAddAliasFragment: ";

	/**
	 * Working copy of the alias being edited, or null while adding; saveAlias creates it when null
	 * and SaveAliasTask reads it.
	 */
	AliasData aliasData;

	/**
	 * When checked, the matching alias is stored as the text "BLANK" instead of whatever is typed.
	 */
	CheckBox cbKitchenRcptAliasBlank, cbCustomerRcptAliasBlank;


	public AliasSetupAddAliasFragment() {
	}

	/**
	 * A null alias opens the form in add mode; the target fragment later receives the saved alias
	 * under REQUEST_CODE_AliasSetup.
	 */
	public static AliasSetupAddAliasFragment getInstance(AliasData aliasData, Fragment targetFrag) {
		AliasSetupAddAliasFragment fragment = new AliasSetupAddAliasFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("aliasData", aliasData);
		fragment.setArguments(bundle);
		fragment.setTargetFragment(targetFrag, AndroidAppConstants.REQUEST_CODE_AliasSetup);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works on a copy so that edits made here do not touch the instance still shown in the
		// caller's list until a save succeeds.
		aliasData = copyAlias(getArguments().<AliasData>getParcelable("aliasData"));
	}

	/**
	 * Copies an alias by writing it to a Parcel and reading it back, which yields a separate
	 * object; null gives null.
	 */
	private static AliasData copyAlias(AliasData source) {
		if(source == null)
			return null;
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(source, 0);
			// Rewinds to the start so the read begins where the write began.
			parcel.setDataPosition(0);
			return parcel.readParcelable(AliasData.class.getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_aliasetup_addalias, container, false);
		// Tapping the form background hides the keyboard; returning false leaves the event
		// unconsumed.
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
		// Fills the text fields first, so the checkbox listeners attached below do not clear them.
		prefillAllData();

		cbKitchenRcptAliasBlank = (CheckBox)rootView.findViewById(R.id.cbKitchenRcptAliasBlank);
		cbCustomerRcptAliasBlank = (CheckBox)rootView.findViewById(R.id.cbCustomerRcptAliasBlank);

		// Restores the blank checkboxes before their listeners exist, so setting them here does
		// not wipe any text.
		if(aliasData != null){
			cbKitchenRcptAliasBlank.setChecked(aliasData.getKitchenAlias().equalsIgnoreCase("blank"));
			cbCustomerRcptAliasBlank.setChecked(aliasData.getReceiptAlias().equalsIgnoreCase("blank"));
		}

		View.OnClickListener closeBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
				((SetupWizardActivity)getActivity()).closeRightDrawer(AliasSetupAddAliasFragment.this);
			}
		};
		// Only the 18-inch layout carries its own header title and close button; on other sizes
		// the title goes to the toolbar in onResume.
		if(AndroidAppUtil.is18InchTablet(getActivity())){
			//On larger screen its included as rightdrawer frag to change the title
			((TextView)rootView.findViewById(R.id.tvHeaderEditAlias)).setText(getString(aliasData==null?R.string.lblAddNewAlias:R.string.lblEditAlias));
			rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeBtnListener);
		}
		rootView.findViewById(R.id.btnCancel).setOnClickListener(closeBtnListener);

		rootView.findViewById(R.id.btnSaveAlias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAlias();
			}
		});

		// Suggestions come from each option's main description and its description list; the Set
		// removes duplicates and the empty string is dropped.
		List<MenuItemOptionData> listMenuOptions = new MenuItemOptionService(getActivity()).getAllMenuOptions();
		Set<String> setLabels = new HashSet<>();
		for(MenuItemOptionData option: listMenuOptions){
			setLabels.add(option.getOptionDesc());
			setLabels.addAll(option.getOptionDescList());
		}
		setLabels.remove("");
		AutoCompleteTextView actvOptionLabel = (AutoCompleteTextView) rootView.findViewById(R.id.actvOptionLabel);
		// The adapter starts empty and only lists labels after the filter has run on typed text.
		OptionLabelsArrayAdapter labelsAdapter = new OptionLabelsArrayAdapter(getActivity(),
				android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(), setLabels);
		actvOptionLabel.setAdapter(labelsAdapter);

		// Any toggle, checking or unchecking, clears the kitchen alias text, so a checked box is
		// never left beside typed text.
		cbKitchenRcptAliasBlank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EditText etKitchenRcptAlias = (EditText)rootView.findViewById(R.id.etKitchenRcptAlias);
				etKitchenRcptAlias.setText("");
			}
		});
		cbCustomerRcptAliasBlank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EditText etCustomerRcptAlias = (EditText)rootView.findViewById(R.id.etCustomerRcptAlias);
				etCustomerRcptAlias.setText("");
			}
		});

	}


	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(
				getString(aliasData==null?R.string.lblAddNewAlias:R.string.lblEditAlias));
	}

	/**
	 * A stored "BLANK" alias is shown as an empty field, since its checkbox carries that state
	 * instead.
	 */
	private void prefillAllData(){
		if(aliasData == null)
			return;
		((EditText)rootView.findViewById(R.id.actvOptionLabel)).setText(AppUtil.isNotBlank(aliasData.getLabel())?aliasData.getLabel():"");
		((EditText)rootView.findViewById(R.id.etKitchenRcptAlias)).setText((AppUtil.isNotBlank(aliasData.getKitchenAlias()) && !"BLANK".equalsIgnoreCase(aliasData.getKitchenAlias()))?aliasData.getKitchenAlias():"");
		((EditText)rootView.findViewById(R.id.etCustomerRcptAlias)).setText((AppUtil.isNotBlank(aliasData.getReceiptAlias()) && !"BLANK".equalsIgnoreCase(aliasData.getReceiptAlias()))?aliasData.getReceiptAlias():"");
	}

	/**
	 * Validates the fields, copies them into the alias and starts the background save; nothing is
	 * saved when validation fails.
	 */
	private void saveAlias(){
		String label = ((EditText)rootView.findViewById(R.id.actvOptionLabel)).getText().toString().trim();
		String kitchenAlias = ((EditText)rootView.findViewById(R.id.etKitchenRcptAlias)).getText().toString().trim();
		String customerAlias = ((EditText)rootView.findViewById(R.id.etCustomerRcptAlias)).getText().toString().trim();

		if(AppUtil.isBlankCheckNullStr(label)){
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the Label name.");
			return;
		}

		// Needs at least one alias, typed or blank: label "Cheese" with both fields empty and only
		// the customer box checked passes and saves kitchen "" and receipt "BLANK".
		if(AppUtil.isBlankCheckNullStr(kitchenAlias) && AppUtil.isBlankCheckNullStr(customerAlias)
					&& !cbKitchenRcptAliasBlank.isChecked() && !cbCustomerRcptAliasBlank.isChecked()){
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the Kitchen Rececipt/Customer Receipt alias.");
			return;
		}

		if(aliasData == null){ //Create
			aliasData = new AliasData();
		}
		// Same object type that AliasSetupFragment uses to load its alias list.
		aliasData.setObjectType("MO");
		aliasData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
		aliasData.setLabel(label);
		aliasData.setKitchenAlias(cbKitchenRcptAliasBlank.isChecked()?"BLANK":kitchenAlias);
		aliasData.setReceiptAlias(cbCustomerRcptAliasBlank.isChecked()?"BLANK":customerAlias);

		AndroidAppUtil.hideKeyboard(getActivity());
		new SaveAliasTask(getActivity()).execute();
	}

	@Override
	public void onDialogButtonClicked(boolean postiveClick) {
		if(postiveClick){
			if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseActivity) {
				((SetupWizardActivity)getActivity()).closeRightDrawer(this);
			}
		}
	}

	/**
	 * Saves aliasData off the UI thread; success stays false if the service throws, and the
	 * exception message is kept for the error dialog.
	 */
	private class SaveAliasTask extends RestoCommonTask {
		boolean success;
		String errorMsg;
		/**
		 * Evaluated when the task is built, before the service call, so it reflects the id at Save
		 * time: an id of 0 or below means a new alias.
		 */
		boolean isNewAliasAdded = aliasData.getAliasId() <= 0? true: false;

		public SaveAliasTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				success = new AliasService(appContext).createOrUpdateAlias_sync(aliasData);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Skips all UI work if the fragment has been detached or its activity is closing.
			if(getActivity() != null && !getActivity().isFinishing()) {
				if (success) {
					Intent data = new Intent();
					data.putExtra("aliasData", aliasData);
					data.putExtra("isNewAliasAdded", isNewAliasAdded);
					// Calls the target fragment directly with the saved alias; it adds or replaces
					// the row based on isNewAliasAdded.
					getTargetFragment().onActivityResult(AndroidAppConstants.REQUEST_CODE_AliasSetup, Activity.RESULT_OK, data);
					AliaseUtil.resetAliases();

					// Set before the dialog is shown so its OK click reaches onDialogButtonClicked
					// with this action.
					currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
					new POSAlertDialog(AliasSetupAddAliasFragment.this).showDialog(getActivity(), "Alias saved successfully."
							, getString(R.string.lblOk), null);
				} else {
					new POSAlertDialog().showOkDialog(getActivity(), (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again."));
				}
			}
		}

	}

	/**
	 * Adapter whose displayed list is rebuilt from setLabels by its own filter; listLabels is the
	 * list given to the superclass, so getCount and getItem read the filtered results.
	 */
	public class OptionLabelsArrayAdapter extends ArrayAdapter<String> implements Filterable {
		List<String> listLabels;
		Set<String> setLabels;

		public OptionLabelsArrayAdapter(Context context, int resId, List<String> list, Set<String> setLabels) {
			super(context, resId, list);
			this.listLabels = list;
			this.setLabels = setLabels;

		}

		@Override
		public int getCount() {
			return listLabels.size();
		}

		@Override
		public String getItem(int pos) {
			return listLabels.get(pos);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			return super.getView(i, view, viewGroup);
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		/**
		 * Filtering runs on a worker thread and publishing on the UI thread, as Filter does.
		 */
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				ArrayList<String> listSuggestions = new ArrayList<>();
				// Case-insensitive substring match: typing "CHE" keeps both "Extra Cheese" and
				// "cheddar".
				String enteredData = charSequence.toString().toLowerCase();
				for (String label: setLabels) {
					if(label.toLowerCase().contains(enteredData)){
						listSuggestions.add(label);
					}
				}
				FilterResults results = new FilterResults();
				results.values = listSuggestions;
				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults results) {
				// Replaces the shown list in place and refreshes the dropdown.
				ArrayList<String> filterList = (ArrayList<String>)results.values;
				if(filterList != null){
					listLabels.clear();
					listLabels.addAll(filterList);
					notifyDataSetChanged();
				}
			}
		};
	}
}
