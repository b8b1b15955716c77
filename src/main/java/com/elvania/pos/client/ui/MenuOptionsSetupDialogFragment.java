/*
 * Builds the whole form in code: a question field, a single-select box, a column of answer rows
 * (each with answer text and price) and a button that adds rows. The caller's data comes in
 * through the fields that showDialog sets, not through fragment arguments. saveOption reads the
 * form back row by row and either fills a new MenuItemOptionData or writes into the option being
 * edited. The result is delivered by calling the target fragment's onActivityResult directly;
 * showDialog sets that target before showing the dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderDetailOptionData;

import java.util.ArrayList;

/**
 * Adds or edits one option question of a menu item: its text, single or multiple choice, and its
 * answers with their prices. The result goes to the target fragment as "optionData",
 * "listOptionAnswers" and "isNewRecord".
 */
public class MenuOptionsSetupDialogFragment extends DialogFragment {

	/**
	 * Limits only the rows added with the Add Answer button; answers loaded from an existing
	 * option are all shown, even beyond this number.
	 */
	private static final int MAX_ANSWERS = 25;

	MenuItemOptionData optionData;
	ArrayList<OrderDetailOptionData> listAnswers;
	int appOptionId;
	MenuItemData menuItemData;
	LinearLayout layoutAnswers;

	/**
	 * A null optionData adds a new option, which takes the id after maxAppOptionId.
	 */
	public static void showDialog(FragmentActivity activity, Fragment targetFragment, int requestCode, MenuItemOptionData optionData,
			ArrayList<OrderDetailOptionData> listAnswers, int maxAppOptionId, MenuItemData menuItemData) {
		MenuOptionsSetupDialogFragment dialogFragment = new MenuOptionsSetupDialogFragment();
		dialogFragment.optionData = optionData;
		dialogFragment.listAnswers = listAnswers;
		// Only a new option needs a fresh id. With maxAppOptionId 4, a new option gets 5. An
		// edited option keeps its own id, and this value is never read for it.
		dialogFragment.appOptionId = optionData == null ? maxAppOptionId + 1 : maxAppOptionId;
		dialogFragment.menuItemData = menuItemData;
		dialogFragment.setTargetFragment(targetFragment, requestCode);
		dialogFragment.show(activity.getSupportFragmentManager(), "MenuOptionsSetupDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etOptionDesc = new EditText(getActivity());
		etOptionDesc.setHint("Option question");
		final CheckBox cbSingleSelect = new CheckBox(getActivity());
		cbSingleSelect.setText("Single select");
		layoutAnswers = new LinearLayout(getActivity());
		layoutAnswers.setOrientation(LinearLayout.VERTICAL);
		Button btnAddAnswer = new Button(getActivity());
		btnAddAnswer.setText("Add Answer");
		btnAddAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutAnswers.getChildCount() < MAX_ANSWERS) addAnswerRow(null);
			}
		});
		layout.addView(etOptionDesc);
		layout.addView(cbSingleSelect);
		layout.addView(layoutAnswers);
		layout.addView(btnAddAnswer);

		if (optionData != null) {
			etOptionDesc.setText(optionData.getOptionDesc());
			// The flag is stored as "Y" or "N" (see saveOption), and "Y" in any case ticks the
			// box.
			cbSingleSelect.setChecked("Y".equalsIgnoreCase(optionData.getSingleSelect()));
		}
		if (listAnswers != null) {
			for (OrderDetailOptionData answer : listAnswers) addAnswerRow(answer);
		}
		// A new option, or one with no answers, still opens with one empty row to type into.
		if (layoutAnswers.getChildCount() == 0) addAnswerRow(null);

		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(layout);
		return new AlertDialog.Builder(getActivity())
				.setTitle(optionData == null ? "Add Option" : "Edit Option")
				.setView(scrollView)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveOption(etOptionDesc.getText().toString().trim(), cbSingleSelect.isChecked());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * Each row holds the answer text at child 0 and the price at child 1. saveOption reads them
	 * back by those indexes, so the order of the two addView calls below must stay as it is.
	 */
	private void addAnswerRow(OrderDetailOptionData answer) {
		LinearLayout row = new LinearLayout(getActivity());
		EditText etAnswer = new EditText(getActivity());
		etAnswer.setHint("Answer");
		EditText etPrice = new EditText(getActivity());
		etPrice.setHint("Price");
		// Limits the keyboard to decimal numbers, so the price text is normally a plain number
		// when parseFloat reads it.
		etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		if (answer != null) {
			etAnswer.setText(answer.getMenuOption());
			etPrice.setText(AppUtil.formatNumber(answer.getPrice()));
		}
		row.addView(etAnswer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		row.addView(etPrice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layoutAnswers.addView(row);
	}

	/**
	 * Blank answers are left out.
	 */
	private void saveOption(String optionDesc, boolean singleSelect) {
		boolean isNewRecord = optionData == null;
		// When editing, the option object the caller passed in is changed in place and is the same
		// object sent back.
		MenuItemOptionData data = isNewRecord ? new MenuItemOptionData() : optionData;
		if (isNewRecord) {
			data.setAppOptionId(appOptionId);
			// The current time in milliseconds becomes the new option's temporary assigned id.
			data.setTempAssignedOptionId(System.currentTimeMillis());
			if (menuItemData != null) data.setMenuId(menuItemData.getMenuId());
		}
		data.setOptionDesc(optionDesc);
		data.setSingleSelect(singleSelect ? "Y" : "N");

		// Answers are always rebuilt as new OrderDetailOptionData objects from the rows; the
		// listAnswers passed in are left untouched.
		ArrayList<OrderDetailOptionData> answers = new ArrayList<OrderDetailOptionData>();
		for (int i = 0; i < layoutAnswers.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) layoutAnswers.getChildAt(i);
			String answerText = ((EditText) row.getChildAt(0)).getText().toString().trim();
			// A row with a price but no answer text is dropped along with its price.
			if (AppUtil.isBlank(answerText)) continue;
			OrderDetailOptionData answer = new OrderDetailOptionData();
			answer.setMenuOptionId(data.getMenuOptionId());
			answer.setMenuOption(answerText);
			answer.setPrice(AppUtil.parseFloat(((EditText) row.getChildAt(1)).getText().toString()));
			answers.add(answer);
		}

		Intent intent = new Intent();
		intent.putExtra("optionData", data);
		intent.putParcelableArrayListExtra("listOptionAnswers", answers);
		intent.putExtra("isNewRecord", isNewRecord);
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
	}
}
