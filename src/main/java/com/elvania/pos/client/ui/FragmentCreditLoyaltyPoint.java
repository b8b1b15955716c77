/*
 * Screen for crediting loyalty points to a customer from a mobile number, an order number, an
 * order total and a waiter chosen from a list. renderUI() runs once the activity exists: it wires
 * the spinner, fields, submit button and mobile-number formatter, and fills the spinner with the
 * restaurant's waiter names behind a placeholder entry. Spinner selection keeps waiterName up to
 * date, and submit runs validateUserInfo() before starting CreditLoyaltyPointTask off the UI
 * thread. The task calls LoyaltyPointService and shows its answer in a CommonAlertDialog, and the
 * fields are cleared on success and on every onResume.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.List;

public class FragmentCreditLoyaltyPoint extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    private View rootView;
    EditText editTextMobileNo,editTextOrderNo,editTextOrderTotal;
    /**
     * Scratch buffer the mobile watcher uses to rebuild the formatted number.
     */
    private StringBuilder stringBuilder;
    /**
     * Name chosen in the spinner, or null while the placeholder is selected; validation requires
     * it.
     */
    String waiterName;
    Button btnSubmit;
    Spinner spinner;

    /**
     * Waiter names with the placeholder at index 0, so spinner positions index straight into it.
     */
    List<String> arrayList;

    public FragmentCreditLoyaltyPoint() {
    }

    public static FragmentCreditLoyaltyPoint getInstance() {
        return new FragmentCreditLoyaltyPoint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_loyalty_point_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so rootView must already be
        // inflated.
        renderUI();
    }

    private void renderUI() {
        spinner = rootView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        editTextMobileNo = rootView.findViewById(R.id.edittxtMobileNo);
        editTextOrderNo = rootView.findViewById(R.id.edittxtOrderNo);
        editTextOrderTotal = rootView.findViewById(R.id.edittxtOrderTotal);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        spinnerList();
        // The formatter is attached last, after the other fields and the spinner are set up.
        editTextMobileNo.addTextChangedListener(textWatcher);
    }

    public void spinnerList() {
        WaiterService waiterservice = new WaiterService(getActivity());
        arrayList = waiterservice.getWaiterNameList(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
        // The placeholder at position 0 is what the spinner shows first; onItemSelected maps it
        // back to null.
        arrayList.add(0, "Select Waiter Name");
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.select_dialog_item, arrayList);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (validateUserInfo()) {
                    AndroidAppUtil.hideKeyboard(getActivity());
                    String mobileNo = editTextMobileNo.getText().toString();
                    // Stripping non-word characters removes the formatting added by the watcher,
                    // leaving the number sent to the service; the same steps appear in
                    // validateUserInfo, so the checked and sent values match.
                    mobileNo = mobileNo.replaceAll("\\W", "");
                    mobileNo = mobileNo.trim();
                    String orderNo = editTextOrderNo.getText().toString().trim();
                    String orderTotal = editTextOrderTotal.getText().toString().trim();
                    // The order total is sent as the trimmed text, not as the float parsed during
                    // validation.
                    new CreditLoyaltyPointTask(mobileNo, orderNo,orderTotal,waiterName).execute();
                }
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast. Example:
     * mobile "(555) 123-4567" strips to "5551234567", which has 10 characters, so it passes if it
     * matches Patterns.PHONE; order "1234567" fails for having 7 characters; a total of "0.5"
     * parses below 1 and fails, while "12.50" passes; finally a waiter must be selected.
     */
    public boolean validateUserInfo() {
        String mobileNo = editTextMobileNo.getText().toString();
        mobileNo = mobileNo.replaceAll("\\W", "");
        mobileNo = mobileNo.trim();
        String orderNo = editTextOrderNo.getText().toString();
        float orderTotal = AppUtil.parseFloat(editTextOrderTotal.getText().toString());
        if (AppUtil.isBlank(mobileNo) || !Patterns.PHONE.matcher(mobileNo).matches() || mobileNo.length() < 10) {
            Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (AppUtil.isBlank(orderNo) || orderNo.length() > 6) {
            Toast.makeText(getActivity(), "Please enter order number", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (orderTotal < 1) {
            Toast.makeText(getActivity(), "Please enter correct order total.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (AppUtil.isBlank(waiterName)) {
            Toast.makeText(getActivity(), "Please select waiter Name", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Clearing the mobile field also runs its text watcher on the empty text; any exception thrown
     * while clearing is swallowed.
     */
    public void cleanData() {
        try{
            editTextMobileNo.setText("");
            editTextOrderNo.setText("");
            editTextOrderTotal.setText("");
        }catch(Exception e){
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder text maps to null, so any real name, position 0 aside, becomes the
        // waiter sent with the credit.
        if (!arrayList.get(position).equals("Select Waiter Name"))
                waiterName = arrayList.get(position);
            else
                waiterName = null;
    }

    @Override
    public void onResume() {
        // Clearing before super.onResume means returning to this screen always starts with empty
        // fields, while the waiter selection is kept.
        cleanData();
        super.onResume();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            stringBuilder = new StringBuilder(editTextMobileNo.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);
            editTextMobileNo.removeTextChangedListener(this);
            editTextMobileNo.setText(stringBuilder.toString());
            editTextMobileNo.setSelection(stringBuilder.length());
            editTextMobileNo.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Calls the loyalty service in the background and reports the outcome on the UI thread;
     * captures the input values at creation so later edits do not affect a running request.
     */
    public class CreditLoyaltyPointTask extends RestoCommonTask {

        /**
         * Holds either the service reply or an ApplicationException message; only "Y" counts as
         * success.
         */
        String result;
        String mobile;
        String orderNo;
        String orderTotal;
        String serverName;

        public CreditLoyaltyPointTask(String mobile, String orderNo, String orderTotal, String serverName) {
            // Built with the hosting activity, so it has to be created while the fragment is
            // attached.
            super(getActivity(), true);
            this.mobile = mobile;
            this.orderNo = orderNo;
            this.orderTotal = orderTotal;
            this.serverName=serverName;
        }

        protected Void doInBackground(Void... params) {
            try {
                LoyaltyPointService loyaltyPointService = new LoyaltyPointService(getActivity());
                // Person id and user type come from the cached app config, not from the form.
                result = loyaltyPointService.createLoyaltyPointCustomer(mobile, orderNo, orderTotal,serverName, RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId(), RestoAppCache.getAppConfig(getActivity()).getUserType());
            } catch (ApplicationException e) {
                // The exception message is kept as the result, so onPostExecute shows it to the
                // user as the dialog text.
                result = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            // Skips all UI work when the fragment is detached or its activity is closing, since
            // the dialogs need a live activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    if (!AppUtil.isBlank(result) && result.equals("Y")) {
                        CommonAlertDialog alertDlg = new CommonAlertDialog((RestoCustomListener) getActivity());
                        alertDlg.showDialog(getActivity(), AndroidAppUtil.getString(getActivity(), R.string.msgLPCreditSuccess), AndroidAppUtil.getString(getActivity(), R.string.lblOk), null);
                        cleanData();
                    } else {
                        CommonAlertDialog alertDlg = new CommonAlertDialog((RestoCustomListener) getActivity());
                        alertDlg.showDialog(getActivity(), result, AndroidAppUtil.getString(getActivity(), R.string.lblOk), null);
                    }
                } catch (Throwable tr) {
                }
            }
        }
    }
}
