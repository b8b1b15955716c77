/*
 * Modal dialog for renaming or deleting one category group, which reports the outcome to a target
 * fragment rather than to an activity. showDialog puts the CategoryGroupData into the arguments
 * and records the target and request code. onCreate reads the data back, and onActivityCreated
 * wires the buttons and prefills the name. Save and delete both call the target's onActivityResult
 * with RESULT_OK and the group in the "categoryGroupData" extra, and a delete also adds
 * "isDeleteGroup" set to true. The quit button closes the dialog without any result.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.CategoryGroupData;

public class EditCategoryGroupDialogFragment extends DialogFragment{
	
	CategoryGroupData categoryGroupData;
	View rootView;
	public static void showDialog(FragmentActivity activity,Fragment aTargetFragment,int requestCode, CategoryGroupData categoryGroupData){
		DialogFragment dialog = new EditCategoryGroupDialogFragment();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("categoryGroupData", categoryGroupData);
		dialog.setArguments(bundle);
		
		// The request code set here is echoed back in onActivityResult, so the target can tell
		// this dialog's result from others.
		dialog.setTargetFragment(aTargetFragment, requestCode);
		dialog.show(activity.getSupportFragmentManager(), "EditCategoryGroupDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			categoryGroupData=getArguments().getParcelable("categoryGroupData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.popup_edit_category_group, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText("Edit Category Group");

		View btnSaveGroup = rootView.findViewById(R.id.btnSaveGroup);
		btnSaveGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveGroup();
			}
		});
		
		// Tapping the dialog body outside the input hides the soft keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
			}
		});
		
		View btnDeleteGroup = rootView.findViewById(R.id.btnDeleteGroup);
		btnDeleteGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				
				Intent in = new Intent();
				in.putExtra("categoryGroupData", categoryGroupData);
				in.putExtra("isDeleteGroup", true);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, in);
				dismiss();
			}
		});
		
		View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
			}
		});
		
		EditText etCatGroupName = (EditText) rootView.findViewById(R.id.etCatGroupName);
		etCatGroupName.requestFocus();
		if(categoryGroupData!=null){
			etCatGroupName.setText(categoryGroupData.getGroupName());
		}
	}
	
	/**
	 * Rejects a name that is blank after trimming by showing an inline error and keeping the
	 * dialog open. Otherwise it stores the trimmed name, for example "  Drinks " becomes "Drinks",
	 * into the same CategoryGroupData read from the arguments and returns it.
	 */
	private void saveGroup(){
		
		EditText etCatGroupName = (EditText) rootView.findViewById(R.id.etCatGroupName);
		String catGroupName = etCatGroupName.getText().toString().trim();

		if(AppUtil.isBlankCheckNullStr(catGroupName)){
			etCatGroupName.setError("Please enter the Group Name.");
			return;
		}
		AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
		
		categoryGroupData.setGroupName(catGroupName);
		Intent in = new Intent();
		in.putExtra("categoryGroupData", categoryGroupData);
		// No isDeleteGroup extra is added, which is how the target tells a rename from a delete.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, in);
		dismiss();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Creating the instance of Dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
  		
        // Neither an outside touch nor the back key closes the dialog, so only the save, delete
        // and quit buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        // This must be requested before the dialog's content view is set, which DialogFragment
        // does after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
