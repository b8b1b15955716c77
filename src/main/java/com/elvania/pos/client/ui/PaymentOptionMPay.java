/*
 * Shows the available mobile payment sources as a grid of single-choice checkboxes and, after the
 * user confirms, records a mobile payment for the cached current order. The first source is
 * preselected when the view is built, and the adapter's click handler keeps the shared
 * mPaySelectedOption field in step with the checked item. The amount is not held here: it is read
 * from the host CloseOrderActivityNew, which also receives the finished payment. Pay Now validates
 * the amount and the selection, sets currentDialogAction, and opens a yes/no dialog; only a "yes"
 * answer reaches proceedPayment through onDialogButtonClicked.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;

public class PaymentOptionMPay extends CommonFragment {

	protected View rootView;
	protected Button btnPayNow;
	boolean isPosCarryoutOrder;
	OrderData orderData;
	String currencyType;
	String mPaySelectedOption = "";
	float totalAmountPaid;
	
	/**
	 * The amount goes into the arguments bundle so that it survives fragment recreation; onCreate
	 * reads it back under the same key.
	 */
	public static PaymentOptionMPay getInstance (float totalAmountPaid) {
		PaymentOptionMPay paymentOptionMPay = new PaymentOptionMPay();
		Bundle args = new Bundle();
		args.putFloat("totalAmountPaid", totalAmountPaid);
		paymentOptionMPay.setArguments(args);
		return paymentOptionMPay;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through getInstance, so any
        // other way of creating it fails here.
        totalAmountPaid = getArguments().getFloat("totalAmountPaid");
        // The order is read once, when the fragment is created, and proceedPayment later copies
        // its ids.
        orderData = new AppService(getActivity()).getCurrentOrderInCache();
        currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
    }
	
	/**
	 * Returning false leaves the touch unconsumed, so the touched view and its children still
	 * handle the event after the keyboard is hidden.
	 */
	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(getActivity());
			return false;
		}
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pmtoption_mpay, container, false);
		rootView.findViewById(R.id.paymentForm).setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);
        return rootView;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        btnPayNow = (Button)rootView.findViewById(R.id.btnPayNow);
        btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount checked here comes from the host activity, not from totalAmountPaid,
				// so zero or a negative value typed there blocks the payment.
				if (getAmountToPay() <= 0) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please the amount to be received.");
					return;
				}
				// The selection is blank only when the source list was null or empty, because the
				// first entry is preselected otherwise.
				if (AppUtil.isBlankCheckNullStr(mPaySelectedOption)) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please select Mobile Payment options");
					return;
				}
				
				// This has to be set before the dialog is shown, because onDialogButtonClicked
				// acts only when it matches the close-order action.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
				POSAlertDialog alertDialog = new POSAlertDialog(PaymentOptionMPay.this);
				alertDialog.showDialog(getActivity(), getResources().getString(R.string.msgProceed), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
        });
        
        RecyclerView rvMPayOptions = (RecyclerView) rootView.findViewById(R.id.rvMPayOptions);
        
        // Three columns are used on tablets and two on phones.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AndroidAppUtil.isTablet(getActivity())?3:2);
        
        rvMPayOptions.setHasFixedSize(true);
        rvMPayOptions.setLayoutManager(layoutManager);
        
        ArrayList<KeyValueRefData> listMPayOptions = new KeyValueRefService(getActivity()).getMPaySources();
        // Preselecting index 0 matches the adapter's initial lastSelectedPos of 0, so the first
        // click on another option clears this entry.
        if (listMPayOptions != null && listMPayOptions.size() > 0) {
            listMPayOptions.get(0).setSelected(true);
            mPaySelectedOption = listMPayOptions.get(0).getValue();
        }
        
        MPayOptionsAdapter pmtOptAdpater = new MPayOptionsAdapter(listMPayOptions);
        rvMPayOptions.setAdapter(pmtOptAdpater);
	}
	
	/**
	 * The cast requires the host to be CloseOrderActivityNew; any other activity throws a
	 * ClassCastException.
	 */
	private float getAmountToPay() {
		return ((CloseOrderActivityNew)getActivity()).getAmount2Pay();
	}
	
	private void setAmountToPay(float amount2Pay) {
		((CloseOrderActivityNew)getActivity()).setAmount2Pay(amount2Pay);
	}
	
	/**
	 * Both the billed amount and the paid amount take the same current value from the host, and
	 * the flag is passed on unchanged to doPaymentEntry.
	 */
	private void proceedPayment(boolean saveMobilePaymentDetailOnline) {
		PartialPaymentData paymentData = new PartialPaymentData();
		paymentData.setOrderID(orderData.getOrderId());
		paymentData.setAppOrderId(orderData.getAppOrderId());
		paymentData.setPaymentSettlement("MP");
		paymentData.setAmount(getAmountToPay());
		paymentData.setAmountPaid(getAmountToPay());
		paymentData.setTag(mPaySelectedOption);
		paymentData.setCheque(" ");
		paymentData.setIdentityCardNo(" ");
		paymentData.setDiscription(" ");
		((CloseOrderActivityNew)getActivity()).doPaymentEntry(paymentData, saveMobilePaymentDetailOnline);
	}
    
    public class MPayOptionsAdapter extends RecyclerView.Adapter<MPayOptionsAdapter.PaymentOptionViewHolder> {

        private ArrayList<KeyValueRefData> listMPayOptions;
        /**
         * This is the index of the currently checked option and starts at 0 to match the
         * preselection done in onActivityCreated.
         */
        int lastSelectedPos = 0;
        
        public MPayOptionsAdapter(ArrayList<KeyValueRefData> listMPayOptions) {
            this.listMPayOptions = listMPayOptions;
        }

        @Override
        public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_mpay_option, parent, false));
        }

        @Override
        public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
            // The holder's adapter position is read instead of the position parameter, so the row
            // binds to the item it currently shows.
            KeyValueRefData pmtOption = listMPayOptions.get(holder.getAdapterPosition());
            holder.cbMPayOption.setText(pmtOption.getName());
            holder.cbMPayOption.setChecked(pmtOption.isSelected());
        }

        @Override
        public int getItemCount() {
            // A null list from the service yields an empty grid rather than an exception.
            return null != listMPayOptions ? listMPayOptions.size() : 0;
        }

        public class PaymentOptionViewHolder extends RecyclerView.ViewHolder {

            CheckBox cbMPayOption;

            public PaymentOptionViewHolder(View itemView) {
                super(itemView);
                cbMPayOption = (CheckBox)itemView.findViewById(R.id.cbMPayOption);
                // Single selection: clicking the selected option keeps it checked
                cbMPayOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION is returned while a row is being removed or relaid, and
                        // selecting then would index a missing item.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Example: with 0 checked, clicking row 2 marks item 2 selected and clears
                        // item 0, then sets lastSelectedPos to 2 and copies item 2's value; the
                        // full rebind refreshes both boxes. Clicking the already checked row
                        // toggles the box off before this runs, so the else branch checks it
                        // again.
                        if (lastSelectedPos != getAdapterPosition()) {
                            listMPayOptions.get(getAdapterPosition()).setSelected(true);
                            if (lastSelectedPos != -1) {
                                listMPayOptions.get(lastSelectedPos).setSelected(false);
                            }
                            lastSelectedPos = getAdapterPosition();
                            mPaySelectedOption = listMPayOptions.get(getAdapterPosition()).getValue();
                            notifyDataSetChanged();
                        } else {
                            ((CheckBox)v).setChecked(true);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Pay Now writes this field, and the dialog callback reads it.
     */
    protected int currentDialogAction;
    
    
    @Override
    public void onDialogButtonClicked(boolean positiveBtn) {
        // A "no" answer does nothing. A "yes" answer records the payment and asks for the mobile
        // payment details to be saved online.
        if (positiveBtn && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder) {
        	proceedPayment(true);
        }
    }

}
