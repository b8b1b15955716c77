/*
 * Builds the settings form in code: for each config entry, a description label and an edit field
 * holding its value, then a Save button, all inside a scroll view. saveAppConfigs pairs each field
 * with its entry by index and writes, through POSConfigMapService, only the entries whose text
 * differs.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.vo.POSConfigMapData;

import java.util.ArrayList;

/**
 * Setup-wizard screen listing the device's app settings with their values. Saving stores the
 * changed ones, which the order sync then sends to the cloud.
 */
public class AppSettingsFragment extends Fragment {

	/**
	 * listConfigs and listValueFields are parallel: field i edits entry i.
	 */
	ArrayList<POSConfigMapData> listConfigs;
	ArrayList<EditText> listValueFields = new ArrayList<EditText>();

	public static AppSettingsFragment getInstance() {
		return new AppSettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Which entries are listed depends on whether a waiter is logged in.
		listConfigs = new POSConfigMapService(getActivity()).getAppConfigurationList(AndroidAppUtil.isWaiterLoggedIn(getActivity()));
		// The fragment can outlive its view, so the list is cleared; otherwise a recreated view
		// would add new fields after the old ones and break the pairing by index.
		listValueFields.clear();
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (POSConfigMapData config : listConfigs) {
			TextView tvDesc = new TextView(getActivity());
			tvDesc.setText(config.getAppConfigDesc());
			EditText etValue = new EditText(getActivity());
			etValue.setText(config.getAppConfigVal());
			layout.addView(tvDesc);
			layout.addView(etValue);
			listValueFields.add(etValue);
		}
		Button btnSave = new Button(getActivity());
		btnSave.setText("Save");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAppConfigs();
			}
		});
		layout.addView(btnSave);
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(layout);
		return scrollView;
	}

	/**
	 * Only values that changed are stored.
	 */
	private void saveAppConfigs() {
		POSConfigMapService configMapService = new POSConfigMapService(getActivity());
		for (int i = 0; i < listConfigs.size(); i++) {
			POSConfigMapData config = listConfigs.get(i);
			String value = listValueFields.get(i).getText().toString().trim();
			// The text is trimmed before the comparison, so added spaces alone are not a change. A
			// stored null value never equals the text, so that entry is always written.
			if (!value.equals(config.getAppConfigVal())) {
				// The in-memory entry is updated too, so pressing Save again without edits writes
				// nothing.
				config.setAppConfigVal(value);
				configMapService.updateAppConfigs(config);
			}
		}
		AndroidAppUtil.hideKeyboard(getActivity());
		Toast.makeText(getActivity(), "App settings saved.", Toast.LENGTH_LONG).show();
	}

	/**
	 * The host activity must be a CommonActivity4SetupWizard, because the title is set through a
	 * cast to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getString(R.string.lblAppSettings));
	}
}
