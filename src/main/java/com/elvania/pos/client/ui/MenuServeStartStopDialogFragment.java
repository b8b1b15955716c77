/*
 * Shows three radio choices for how long to stop serving, with the first one preselected, plus a
 * number field that only the days choice uses. On Stop it packs the choice into an Intent and
 * calls the target fragment's onActivityResult directly with RESULT_OK. Cancel sends nothing.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.AndroidAppConstants;

/**
 * Asks how long a menu item stops being served: to the end of today (option 11), for a number of
 * days (12) or until it is started again (13). The answer goes to the target fragment.
 */
public class MenuServeStartStopDialogFragment extends DialogFragment {

	public static void showDialog(FragmentActivity activity, Fragment targetFragment, int requestCode) {
		MenuServeStartStopDialogFragment dialogFragment = new MenuServeStartStopDialogFragment();
		dialogFragment.setTargetFragment(targetFragment, requestCode);
		dialogFragment.show(activity.getSupportFragmentManager(), "MenuServeStartStopDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup rgOptions = new RadioGroup(getActivity());
		// Each radio button's view id is the option constant itself, so getCheckedRadioButtonId
		// later returns the chosen option with no mapping step.
		addOption(rgOptions, AndroidAppConstants.MENU_SERVE_Stop4Today, "Till end of today");
		addOption(rgOptions, AndroidAppConstants.MENU_SERVE_Stop4NoOfDays, "For number of days");
		addOption(rgOptions, AndroidAppConstants.MENU_SERVE_Stop4Forever, "Until started again");
		// Checking by the constant works only because addOption gave the button that id. Since one
		// button starts checked and a radio group cannot be unchecked by tapping, a choice is
		// always present.
		rgOptions.check(AndroidAppConstants.MENU_SERVE_Stop4Today);
		final EditText etNoOfDays = new EditText(getActivity());
		// Accepts whole numbers only; the field stays visible whichever option is chosen.
		etNoOfDays.setInputType(InputType.TYPE_CLASS_NUMBER);
		etNoOfDays.setHint("Number of days");
		layout.addView(rgOptions);
		layout.addView(etNoOfDays);

		return new AlertDialog.Builder(getActivity())
				.setTitle("Stop serving this menu")
				.setView(layout)
				.setPositiveButton("Stop", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int selectedOption = rgOptions.getCheckedRadioButtonId();
						Intent data = new Intent();
						// This dialog always sends "Y" here.
						data.putExtra("isMenuDisableFromPos", "Y");
						data.putExtra("currentSelectedOption", selectedOption);
						// The days text is read only for the number-of-days option. For example,
						// "For number of days" with "3" typed sends 3, while "Till end of today"
						// sends 0 even if a number was typed.
						data.putExtra("noOfDays", selectedOption == AndroidAppConstants.MENU_SERVE_Stop4NoOfDays ? AppUtil.parseInt(etNoOfDays.getText().toString()) : 0);
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void addOption(RadioGroup radioGroup, int optionId, String label) {
		RadioButton radioButton = new RadioButton(getActivity());
		radioButton.setId(optionId);
		radioButton.setText(label);
		radioGroup.addView(radioButton);
	}
}
