/*
 * Builds its form in code from the stored order configurations: each configuration gets a label
 * and a row of three fields for its carry-out, dine-in and delivery values. listValueFields holds
 * the field arrays in the same order as listConfigs, so the i-th entry of one belongs to the i-th
 * entry of the other. saveOrderConfigs relies on that order to compare the trimmed field text with
 * the stored values and write back each configuration that differs.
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
 * Setup-wizard screen for the order configurations, each with a value for carry-out, dine-in and
 * home delivery orders. Saving stores the changed ones, which the order sync sends to the cloud.
 */
public class OrderConfigFragment extends Fragment {

	ArrayList<POSConfigMapData> listConfigs;
	ArrayList<EditText[]> listValueFields = new ArrayList<EditText[]>();

	public static OrderConfigFragment getInstance() {
		return new OrderConfigFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloaded each time the view is built, so the fields start from the stored values.
		listConfigs = new POSConfigMapService(getActivity()).getOrderConfigurationList();
		// Emptied first because the view can be rebuilt while the fragment object lives on;
		// leftover fields would break the index match with listConfigs.
		listValueFields.clear();
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (POSConfigMapData config : listConfigs) {
			TextView tvDesc = new TextView(getActivity());
			tvDesc.setText(config.getAppConfigDesc());
			layout.addView(tvDesc);
			LinearLayout row = new LinearLayout(getActivity());
			// The array order fixes the indexes used when saving: 0 is carry-out, 1 is dine-in and
			// 2 is delivery.
			EditText[] fields = {newValueField(row, "Carry Out", config.getConfigValCO()),
					newValueField(row, "Dine In", config.getConfigValDI()),
					newValueField(row, "Delivery", config.getConfigValHD())};
			layout.addView(row);
			listValueFields.add(fields);
		}
		Button btnSave = new Button(getActivity());
		btnSave.setText("Save");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOrderConfigs();
			}
		});
		layout.addView(btnSave);
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(layout);
		return scrollView;
	}

	private EditText newValueField(LinearLayout row, String hint, String value) {
		EditText editText = new EditText(getActivity());
		editText.setHint(hint);
		editText.setText(value);
		row.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return editText;
	}

	/**
	 * Only configurations with a changed value are stored.
	 */
	private void saveOrderConfigs() {
		POSConfigMapService configMapService = new POSConfigMapService(getActivity());
		for (int i = 0; i < listConfigs.size(); i++) {
			POSConfigMapData config = listConfigs.get(i);
			EditText[] fields = listValueFields.get(i);
			String valCO = fields[0].getText().toString().trim();
			String valDI = fields[1].getText().toString().trim();
			String valHD = fields[2].getText().toString().trim();
			// One differing value is enough to write all three. With stored values "5", "5", "5"
			// and fields "5", "7", "5", the configuration is updated once. Field text is trimmed
			// first, so " 5 " counts as unchanged.
			if (!valCO.equals(config.getConfigValCO()) || !valDI.equals(config.getConfigValDI()) || !valHD.equals(config.getConfigValHD())) {
				config.setConfigValCO(valCO);
				config.setConfigValDI(valDI);
				config.setConfigValHD(valHD);
				// The in-memory copy is updated before saving, so pressing Save again without
				// edits writes nothing more.
				configMapService.updateOrderConfigs(config);
			}
		}
		AndroidAppUtil.hideKeyboard(getActivity());
		// The message shows even when nothing was changed.
		Toast.makeText(getActivity(), "Order configurations saved.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getString(R.string.lblOrderConfigs));
	}
}
