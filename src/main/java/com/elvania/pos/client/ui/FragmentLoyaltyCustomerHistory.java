/*
 * Lets the user look up a customer's loyalty history by mobile number. The number is reformatted
 * as it is typed, and it is checked when Search is tapped. A LoyaltyHistory task then loads the
 * point transactions and the available balance, and lists the transactions newest first. rootView
 * must be inflated in onCreateView before renderUI runs from onActivityCreated, because every view
 * lookup goes through it. Each onResume posts a runnable that clears the number field and empties
 * the list, and each finished search clears the field again.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentLoyaltyCustomerHistory extends Fragment {

	ListView listView;
    View rootView;
    EditText editTextMobileNumber;
    private StringBuilder stringBuilder;
    
    public static FragmentLoyaltyCustomerHistory getInstance() {
        return new FragmentLoyaltyCustomerHistory();
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }
    
    private  void renderUI(){
        listView = (ListView) rootView.findViewById(R.id.listView);
        editTextMobileNumber = (EditText) rootView.findViewById(R.id.editTxtMobile);
        editTextMobileNumber.addTextChangedListener(textWatcher);
        rootView.<Button>findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // \W strips every character except letters, digits and underscore, so "(555)
                // 123-4567" becomes "5551234567". That is 10 characters, which passes the length
                // check below.
                String numberString = editTextMobileNumber.getText().toString().replaceAll("\\W", "");
                // Patterns.PHONE alone accepts short digit runs, so the length check also requires
                // at least 10 characters after stripping.
                if (Patterns.PHONE.matcher(numberString).matches() && numberString.length() >= 10) {
                    AndroidAppUtil.hideKeyboard(getActivity());
                    LoyaltyHistory loyaltyHistory = new LoyaltyHistory(numberString);
                    loyaltyHistory.execute();

                } else {
                    Toast.makeText(getActivity(),
                            AndroidAppUtil.getString(getActivity(), R.string.valMsgEnterValidPhNo),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rewrites the field with the formatted number after every edit. Calling setText inside the
     * listener would fire onTextChanged again, which is why the listener detaches itself first and
     * reattaches afterwards.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Builds from the EditText's current content rather than the CharSequence argument,
            // and formatMobileNumber's result becomes the new text.
            stringBuilder = new StringBuilder(editTextMobileNumber.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);

            // remove listener before changing editText text
            editTextMobileNumber.removeTextChangedListener(textWatcher);

            // add the formated text
            editTextMobileNumber.setText(stringBuilder.toString());
            // the cursor should stay at the end
            editTextMobileNumber.setSelection(stringBuilder.length());

            // restore listener
            editTextMobileNumber.addTextChangedListener(textWatcher );
        }



        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_loyalty_point_history, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		// A Handler created with no arguments binds to the calling thread's looper, here the main
		// thread. The reset therefore runs after onResume returns, once the views from
		// onActivityCreated exist.
		Handler handler = new Handler();
		handler.post(runnable);
		super.onResume();
	}

	/**
	 * Clearing the field also fires textWatcher. The adapter reports zero rows, so the ListView
	 * shows nothing and never asks it for a row view.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			editTextMobileNumber.setText("");
			BaseAdapter adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public int getCount() {
					return 0;
				}
			};
			listView.setAdapter(adapter);

		}
	};


    /**
     * Fetches the history and the balance off the main thread, then updates this fragment's views
     * in onPostExecute. Any exception's message is kept in errorMsg and shown in place of the
     * default message.
     */
    public class LoyaltyHistory extends RestoCommonTask{

        /**
         * -1 means "not fetched". The balance label is shown only when the service returned a
         * value of zero or more.
         */
        int availableLoyaltyPoints = -1;
        String mobile;
        ArrayList<LoyaltyPointCustomerData> arrayList = null;
        String errorMsg;

        public LoyaltyHistory(String mobile){
            super(getActivity(), true);
            this.mobile = mobile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The balance is requested only if the history call did not throw, so a failed
                // history lookup leaves availableLoyaltyPoints at -1.
                arrayList = new LoyaltyPointService(getActivity()).getAllLoyaltyPointTransaction(mobile);
                availableLoyaltyPoints = new LoyaltyPointService(getActivity()).getAvailableLoyaltyPoint(mobile);
            }catch(Exception e){
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips all view updates when the activity is gone or finishing, because the
            // fragment's views may no longer be valid.
            if (actContext != null && !actContext.isFinishing()){
                try {
                    // Hidden first so that a balance from an earlier search does not remain when
                    // this search returns none.
                    rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.GONE);
                    if (arrayList != null && arrayList.size() > 0) {
                        if(availableLoyaltyPoints >= 0) {
                            rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.txtViewAvailablePoint))
                                    .setText(getResources().getString(R.string.lblTotalAvailableLP,availableLoyaltyPoints));
                        }

                        // Compares o2 to o1, which gives descending order. A transaction created
                        // later sorts above an earlier one.
                        Collections.sort(arrayList, new Comparator<LoyaltyPointCustomerData>() {
                            @Override
                            public int compare(LoyaltyPointCustomerData o1, LoyaltyPointCustomerData
                                    o2) {
                                return o2.getCreatedDate().compareTo(o1.getCreatedDate());
                            }
                        });
                        LoyaltyPointHistoryAdapter adapter = new LoyaltyPointHistoryAdapter(getActivity(), arrayList);
                        listView.setAdapter(adapter);

                    } else {
                        // Reached both when the lookup threw and when it returned an empty list.
                        // In either case the list is cleared and a dialog shows errorMsg, or the
                        // standard "not available" text when errorMsg is blank.
                        listView.setAdapter(null);
                        POSAlertDialog alertDialog = new POSAlertDialog((RestoCustomListener) getActivity());
                        alertDialog.showDialog(getActivity(), AndroidAppUtil.isBlank(errorMsg)
                                ? AndroidAppUtil.getString(appContext, R.string.errMsgLPNotAvaible4Number) : errorMsg, "ok", null);
                    }
                } catch (Exception e) {

                }
                // Runs after success or failure, as long as the activity is still alive.
                editTextMobileNumber.setText("");
            }
        }
    }
}
