/*
 * Shows a dialog that lists existing menu options, each row with a Copy button. A Copy press
 * clones that option, asks for confirmation through POSAlertDialog and, on OK, passes the clone
 * back to the target fragment through its onActivityResult. The press and the answer share two
 * fields: the Copy click stores the clone in selectedOptionData and marks currentDialogAction, and
 * onDialogButtonClicked reads both when it is called with the answer. onActivityCreated loads the
 * options from MenuItemOptionService, using rootView, which onCreateView inflated earlier. The
 * other RestoCustomListener callbacks do nothing.
 */
package com.elvania.pos.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.MenuItemOptionData;

import java.util.ArrayList;

public class CopyMenuOptionDialogFragment extends DialogFragment
        implements RestoCustomListener {

    /**
     * Holds DIALOG_ACTION_CopyMenuOption while a copy confirmation is open and is reset to 0 after
     * every answer, so an OK from any other dialog cannot start a copy.
     */
    int currentDialogAction;
    /**
     * The cloned option chosen by the last Copy press, kept until the confirmation answer arrives.
     */
    MenuItemOptionData selectedOptionData;
    View rootView;
    boolean requestFocus;

    /**
     * Sets targetFragment so copySelectedMenuOption has somewhere to deliver the result, then
     * shows the dialog under a fixed tag with an empty argument bundle.
     */
    public static void showDialog(FragmentActivity activity, Fragment targetFragment, int targetRequestCode) {
        CopyMenuOptionDialogFragment dialogFragment = new CopyMenuOptionDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(targetFragment , targetRequestCode );
        dialogFragment.show(activity.getSupportFragmentManager(), "CopyMenuOptionDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated finds its views through rootView after
        // inflation.
        rootView =  inflater.inflate(R.layout.popup_menusetup_copymenuoption, container, false);
        return  rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView txtViewHeaderTitle = rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Copy Options");

        // A tap on the dialog background only hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(),getDialog());
            }
        });

        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(),getDialog());
                CopyMenuOptionDialogFragment.this.dismiss();
            }
        });
        RecyclerView rvMenuOptions = rootView.findViewById(R.id.rvMenuOptions);
        rvMenuOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        MenuItemOptionService miOptService = new MenuItemOptionService(getActivity());
        // The adapter keeps this same list, so row positions and later list lookups refer to the
        // same entries.
        ArrayList<MenuItemOptionData> listMenuOptions = miOptService.getAllMenuOptions4CopyOption();
        OptionQueListAdapter adapter = new OptionQueListAdapter(listMenuOptions);
        rvMenuOptions.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside taps and the back key are both turned off, so the dialog closes only through the
        // quit button or a completed copy.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The no-title feature is requested here because the content has not been set yet at this
        // point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Copies only when OK was pressed and the pending action is the copy confirmation; the reset
     * to 0 runs in every case, so a later answer cannot reuse an old selection.
     */
    public void onDialogButtonClicked(boolean buttonOKClicked) {
        // 49: copy confirmation pending
        if(buttonOKClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CopyMenuOption){
            copySelectedMenuOption(selectedOptionData);
        }
        currentDialogAction = 0;
    }

    /**
     * Clears both ids on the object chosen by the Copy press. It returns the option and its answer
     * list as separate extras, with REQUEST_CODE_CopyMenuOption and RESULT_OK, by calling the
     * target fragment directly, then closes the dialog.
     */
    private void copySelectedMenuOption(MenuItemOptionData optionData) {
        optionData.setAppOptionId(0);
        optionData.setMenuOptionId(0);

        Intent data = new Intent();
        data.putExtra("selectedOption",optionData);
        data.putParcelableArrayListExtra("listOptionAnswer",optionData.getOptionAnswerList());
        getTargetFragment().onActivityResult(AndroidAppConstants.REQUEST_CODE_CopyMenuOption, Activity.RESULT_OK, data);
        dismiss();
    }

    @Override
    public void onItemSelected(int requestCode, int position, int itemId) {

    }

    @Override
    public void onApplyAdhocDiscount(float flatDiscount, String reason) {

    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String last4Digits) {

    }

    /**
     * Binds one row per option, showing the option description in a CheckedTextView next to a Copy
     * button.
     */
    public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> {

        private ArrayList<MenuItemOptionData> listMenuOptions;

        public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions) {
            this.listMenuOptions = listMenuOptions;
        }

        @Override
        public OptionQueHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_copymenuopt_que, viewGroup, false);
            return new OptionQueHolder(mView);
        }

        @Override
        public void onBindViewHolder(final OptionQueHolder holder, @SuppressLint("RecyclerView") int position) {
            // Reads the holder's own adapter position instead of the position parameter, which is
            // why the lint warning is suppressed.
            MenuItemOptionData menuOptionData = listMenuOptions.get(holder.getAdapterPosition());
            holder.ctvOptionQue.setText(menuOptionData.getOptionDesc());
        }

        @Override
        public long getItemId(int position) {
            // The row id is the option's menuOptionId, not its position.
            return listMenuOptions.get(position).getMenuOptionId();
        }

        @Override
        public int getItemCount() {
            return listMenuOptions.size();
        }

        public class OptionQueHolder extends RecyclerView.ViewHolder{
            CheckedTextView ctvOptionQue;
            Button btnCopy;

            public OptionQueHolder(View itemView) {
                super(itemView);
                ctvOptionQue = itemView.findViewById(R.id.ctvOptionQue);
                btnCopy = itemView.findViewById(R.id.btnCopy);
                btnCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click that arrives while the row has no adapter position is ignored;
                        // get(NO_POSITION), which is -1, would throw.
                        if(OptionQueHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The cloneObj result, not the list entry itself, is what
                        // copySelectedMenuOption later changes and returns.
                        selectedOptionData = listMenuOptions.get(OptionQueHolder.this.getAdapterPosition()).cloneObj(getActivity());
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CopyMenuOption;
                        // The confirmation names the option in quotes; its answer comes back
                        // through the listener given to POSAlertDialog, which is this fragment.
                        new POSAlertDialog(CopyMenuOptionDialogFragment.this).showDialog(getActivity(), "Do you want to copy '"
                                +selectedOptionData.getOptionDesc()+"' ?", getString(R.string.lblCopy), getString(R.string.lblCancel));
                    }
                });
            }
        }
    }
}
