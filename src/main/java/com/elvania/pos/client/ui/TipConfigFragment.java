/*
 * Setup-wizard screen for editing five tip options that are stored together as one comma-separated
 * config value. onActivityCreated loads the tip config through POSConfigMapService, splits it and
 * fills five EditTexts. Save requires all five boxes to be non-blank, joins them, writes the
 * result under "APP_TIP_CONFIG" and raises tipConfigUpdated. onDestroyView turns that flag into a
 * sync mark.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.vo.POSConfigMapData;

public class TipConfigFragment extends Fragment{
	View rootView;
	POSConfigMapData configMapData;
	/**
	 * Set by the first successful save and never cleared, so any number of saves lead to a single
	 * sync mark.
	 */
	boolean tipConfigUpdated;
	EditText editTxtTipOpt1, editTxtTipOpt2, editTxtTipOpt3, editTxtTipOpt4, editTxtTipOpt5;
	
	public static TipConfigFragment getInstance() {
		return new TipConfigFragment();
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tip_config, container, false);
		return rootView;
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Touching the scroll area hides the keyboard. Returning false leaves the touch for the
		// scroll view to handle as usual.
		rootView.findViewById(R.id.scrollbar).setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
		configMapData = new POSConfigMapService(getActivity()).getTipConfigData();
		// A stored "10,15,18,20,25" splits into five parts, one per box in order. The array is
		// null when no config is stored or its value is blank.
		String [] tipOptions = configMapData != null && AppUtil.isNotBlank(configMapData.getAppConfigVal()) ? configMapData.getAppConfigVal().split(",") : null;
		editTxtTipOpt1 = (EditText)rootView.findViewById(R.id.editTxtTipOpt1);
		editTxtTipOpt2 = (EditText)rootView.findViewById(R.id.editTxtTipOpt2);
		editTxtTipOpt3 = (EditText)rootView.findViewById(R.id.editTxtTipOpt3);
		editTxtTipOpt4 = (EditText)rootView.findViewById(R.id.editTxtTipOpt4);
		editTxtTipOpt5 = (EditText)rootView.findViewById(R.id.editTxtTipOpt5);
		editTxtTipOpt1.setText(AppUtil.getValAtIndex(tipOptions, 0));
		editTxtTipOpt2.setText(AppUtil.getValAtIndex(tipOptions, 1));
		editTxtTipOpt3.setText(AppUtil.getValAtIndex(tipOptions, 2));
		editTxtTipOpt4.setText(AppUtil.getValAtIndex(tipOptions, 3));
		editTxtTipOpt5.setText(AppUtil.getValAtIndex(tipOptions, 4));
		
		rootView.findViewById(R.id.btnSaveTipConfig).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String tipOpt1 = editTxtTipOpt1.getText().toString();
				String tipOpt2 = editTxtTipOpt2.getText().toString();
				String tipOpt3 = editTxtTipOpt3.getText().toString();
				String tipOpt4 = editTxtTipOpt4.getText().toString();
				String tipOpt5 = editTxtTipOpt5.getText().toString();
				
				if (AppUtil.isBlank(tipOpt1) || AppUtil.isBlank(tipOpt2) || AppUtil.isBlank(tipOpt3) || AppUtil.isBlank(tipOpt4) || AppUtil.isBlank(tipOpt5)) {
					Toast.makeText(getActivity(), "Enter all tip configuration", Toast.LENGTH_LONG).show();
					return;
				}
				// Produces the same format read at load. For example, boxes 10, 15, 18, 20 and 25
				// are saved as "10,15,18,20,25". A comma typed inside a box would add an extra
				// part on the next load and shift the later boxes.
				String tipOptConfig = tipOpt1+","+tipOpt2+","+tipOpt3+","+tipOpt4+","+tipOpt5;
				new POSConfigMapService(getActivity()).updateAppConfigs("APP_TIP_CONFIG", tipOptConfig);
				tipConfigUpdated = true;
				Toast.makeText(getActivity(), "Tip Configuration saved.", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override public void onResume() {
		// The host activity must be a CommonActivity4SetupWizard, since the title is set through a
		// cast to that type.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblTipConfig));
	}
	
	@Override public void onDestroyView() {
		// The sync flag is raised once when the view is torn down and only after a save. It uses
		// the app id of the config loaded when the screen opened; with none stored there is none
		// to flag.
		if(tipConfigUpdated && configMapData != null) {
			new POSConfigMapService(getActivity()).markSyncFlagON(String.valueOf(configMapData.getAppId()));
		}
		super.onDestroyView();
	}
}
