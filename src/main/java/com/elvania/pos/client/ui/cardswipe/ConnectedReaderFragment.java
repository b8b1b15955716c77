/*
 * Shows the tip selection step of a card-reader payment once a reader is connected. It labels the
 * reader, shows the amount due, and turns up to five configured tip percentages plus a custom
 * option into six checkboxes of which only one stays checked. A tap stores the chosen tip in
 * selectedTip and opens a confirmation dialog; the custom box instead opens CustomTipInputDialog,
 * which reports back through onTipAdded. When the confirmation is accepted, onDialogButtonClicked
 * passes selectedTip to the hosting activity, which is cast to CardSwipePaymentActivity.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.CommonFragment;
import com.elvania.pos.client.ui.CustomTipInputDialog;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.Reader;

public class ConnectedReaderFragment extends CommonFragment implements CustomTipInputDialog.OnCustomTipAddedListner {

    public static final String TAG = "ConnectedReaderFragment ";
    /**
     * Order amount before tip, read from the arguments in onCreate; every tip amount is a
     * percentage of it.
     */
    float amountPaid;
    CheckBox rbTip1, rbTip2, rbTip3, rbTip4, rbNoTip, rbTipCustom;
	TextView tvAmount;
	OrderData orderData;
	/**
	 * Tip chosen so far: 0 when none, a currency amount for a percentage or an entered custom tip,
	 * or -1 while the custom tip dialog is open.
	 */
	float selectedTip;
	Typeface typeface;
	
    /**
     * Puts the pre-tip amount in the arguments; onCreate reads it back from there, so instances
     * are expected to come from this factory.
     */
    public static ConnectedReaderFragment getInstance(float amountPaid ) {
    	ConnectedReaderFragment fragment = new ConnectedReaderFragment();
        Bundle arguments = new Bundle();
        arguments.putFloat("amountPaid", amountPaid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.amountPaid = getArguments().getFloat("amountPaid");
        // The current order is kept so the custom tip dialog can be given it.
        this.orderData = new AppService(getActivity()).getCurrentOrderInCache();
        
        // Sends a fixed message code to the server socket service as soon as the screen is
        // created.
        ServerSocketMsgProcessor.sendMsgToServerSocketService(getActivity(), "0008");
    }
    
    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connected_reader, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the serial number of the reader the terminal SDK currently holds, or a generic
        // label when it holds none.
        Reader connectedReader = Terminal.getInstance().getConnectedReader();
        if (connectedReader != null) {
            ((TextView) getView().findViewById(R.id.reader_description))
                    .setText("Connected to " + connectedReader.getSerialNumber());
        } else {
            ((TextView) getView().findViewById(R.id.reader_description))
                    .setText("Reader connected");
        }

        ServerSocketMsgProcessor.sendPaymentEvent(getActivity().getApplicationContext(), "Reader connected. Add Tip screen has been shown.", "", false, false);
        
        // Loaded before the listeners are created, since both the click handler and onTipAdded
        // apply it.
        typeface = ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily);
        
        tvAmount = getView().findViewById(R.id.tvAmount);
        tvAmount.setText(AppUtil.formatWithCurrency(amountPaid, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        
        rbTip1 = getView().findViewById(R.id.rbTip1);
        rbTip2 = getView().findViewById(R.id.rbTip2);
        rbTip3 = getView().findViewById(R.id.rbTip3);
        rbTip4 = getView().findViewById(R.id.rbTip4);
        rbNoTip = getView().findViewById(R.id.rbNoTip);
        rbTipCustom = (CheckBox)getView().findViewById(R.id.rbTipCustom);
        
        getView().findViewById(R.id.tipLayout).setVisibility(View.VISIBLE);

        // Tip percentages come from one comma-separated config value such as "15,18,20,25";
        // tipValsArr stays null when that config is missing or blank, and the index helpers
        // receive it as is.
        POSConfigMapService mapService = new POSConfigMapService(getActivity());
        POSConfigMapData tipConfigData = mapService.getTipConfigData();
        String[] tipValsArr = null;
        if (tipConfigData != null && AppUtil.isNotBlank(tipConfigData.getAppConfigVal())) {
            tipValsArr = tipConfigData.getAppConfigVal().split(",");
        }
        // Despite its name, each amt_ variable is the tip for the configured percentage at its
        // index: with amountPaid 40 and "15,18,20,25", amt_15 is 40*15/100 = 6, then passed
        // through roundDecimalNumber.
        float amt_15 =  AndroidAppUtil.roundDecimalNumber(amountPaid*AppUtil.getFloatValAtIndex(tipValsArr, 0)/100);
        float amt_18 =  AndroidAppUtil.roundDecimalNumber(amountPaid*AppUtil.getFloatValAtIndex(tipValsArr, 1)/100);
        float amt_25 =  AndroidAppUtil.roundDecimalNumber(amountPaid*AppUtil.getFloatValAtIndex(tipValsArr, 2)/100);
        float amt_30 =  AndroidAppUtil.roundDecimalNumber(amountPaid*AppUtil.getFloatValAtIndex(tipValsArr, 3)/100);
        float amt_12 = 0;
        
        // The fifth tip button falls back to 12% when no fifth percentage is configured
        if(AppUtil.getFloatValAtIndex(tipValsArr, 4) > 0) {
        	// rbNoTip, despite its name, carries the fifth percentage; a fifth value of 10 on 40
        	// gives 4.
        	amt_12 =  AndroidAppUtil.roundDecimalNumber(amountPaid*AppUtil.getFloatValAtIndex(tipValsArr, 4)/100);
        	rbNoTip.setText(tipValsArr[4]+"%\n"+AppUtil.formatWithCurrency(amt_12, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        	rbNoTip.setTag(tipValsArr[4]+"%");
        } else {
        	// With 40 due the fallback gives 40*12/100 = 4.8.
        	amt_12 =  AndroidAppUtil.roundDecimalNumber(amountPaid*12/100);
        	rbNoTip.setText("12%\n"+AppUtil.formatWithCurrency(amt_12, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        	rbNoTip.setTag("12%");
        }
        
        rbTip1.setText(AppUtil.getValAtIndex(tipValsArr, 0)+"%\n"+AppUtil.formatWithCurrency(amt_15, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip2.setText(AppUtil.getValAtIndex(tipValsArr, 1)+"%\n"+AppUtil.formatWithCurrency(amt_18, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip3.setText(AppUtil.getValAtIndex(tipValsArr, 2)+"%\n"+AppUtil.formatWithCurrency(amt_25, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip4.setText(AppUtil.getValAtIndex(tipValsArr, 3)+"%\n"+AppUtil.formatWithCurrency(amt_30, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));

        // Each tag holds the percentage text, for example "15%", that the confirmation message
        // quotes.
        rbTip1.setTag(AppUtil.getValAtIndex(tipValsArr, 0)+"%");
        rbTip2.setTag(AppUtil.getValAtIndex(tipValsArr, 1)+"%");
        rbTip3.setTag(AppUtil.getValAtIndex(tipValsArr, 2)+"%");
        rbTip4.setTag(AppUtil.getValAtIndex(tipValsArr, 3)+"%");

		// Copied into a final local because amt_12 is reassigned above and the anonymous listener
		// can only capture effectively final variables.
		final float finalAmt_12 = amt_12;
        // One listener is shared by all six boxes: each tap first unchecks all of them and resets
        // their typeface, then checks only the tapped box.
        View.OnClickListener clickListner = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = (String)v.getTag();
				rbTip2.setChecked(false);
				rbTip3.setChecked(false);
				rbTip4.setChecked(false);
				rbTip1.setChecked(false);
				rbNoTip.setChecked(false);
				rbTipCustom.setChecked(false);
				
				rbTip2.setTypeface(typeface, Typeface.NORMAL);
				rbTip3.setTypeface(typeface, Typeface.NORMAL);
				rbTip4.setTypeface(typeface, Typeface.NORMAL);
				rbTip1.setTypeface(typeface, Typeface.NORMAL);
				rbNoTip.setTypeface(typeface, Typeface.NORMAL);
				rbTipCustom.setTypeface(typeface, Typeface.NORMAL);
				
				selectedTip = 0;
				switch (v.getId()) {
				case R.id.rbTip1:
					rbTip1.setChecked(true);
					selectedTip = amt_15;
					break;
				case R.id.rbTip2:
					rbTip2.setChecked(true);
					selectedTip = amt_18;
					break;
				case R.id.rbTip3:
					rbTip3.setChecked(true);
					selectedTip = amt_25;
					break;
				case R.id.rbTip4:
					rbTip4.setChecked(true);
					selectedTip = amt_30;
					break;
				case R.id.rbNoTip:
					rbNoTip.setChecked(true);
					selectedTip = finalAmt_12;
					break;
				case R.id.rbTipCustom:
					rbTipCustom.setChecked(true);
					// -1 marks a pending custom tip; the dialog reports back through onTipAdded
					selectedTip = -1;
					new CustomTipInputDialog(getActivity(), ConnectedReaderFragment.this, orderData).showDialog();
					break;
				}
				
				// For example 40 + 6 gives 46 in the confirmation text; for the custom box the
				// total is computed but not shown.
				float totalAmt = amountPaid + selectedTip;
				String totalAmtStr = AppUtil.formatWithCurrency(totalAmt, RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
        		// No confirmation for the custom box, because its amount is only known once
        		// onTipAdded is called.
        		if(selectedTip != -1) {
        			// Records which action the confirmation belongs to, so onDialogButtonClicked
        			// knows to start the payment.
        			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PayWithTip;
        			Lifecycle lifecycle = getLifecycle();
					new POSAlertDialog(ConnectedReaderFragment.this, lifecycle).showDialog(getActivity(), "Pay "+totalAmtStr+" with "+tag+" Tip", getString(R.string.lblPay), getString(R.string.lblCancel));
        		}
			}
		};

		rbTip1.setOnClickListener(clickListner);
		rbTip2.setOnClickListener(clickListner);
		rbTip3.setOnClickListener(clickListner);
		rbTip4.setOnClickListener(clickListner);
		rbNoTip.setOnClickListener(clickListner);
		rbTipCustom.setOnClickListener(clickListner);
    }

	@Override
	public void onTipAdded(float tipAmkount) {
		// The dialog may answer after the fragment is gone; returning early leaves its views and
		// activity untouched.
		if (isFragmentDestroyed()) {
			return;
		}

		// -1 from the dialog clears the custom choice, leaves no tip selected and shows no
		// confirmation.
		if (tipAmkount == -1) {
			selectedTip = 0;
			rbTipCustom.setChecked(false);
			rbTipCustom.setTypeface(typeface, Typeface.NORMAL);
		} else {
			selectedTip = tipAmkount;
			
			float totalAmt = amountPaid + tipAmkount;
			String totalAmtStr = AppUtil.formatWithCurrency(totalAmt, RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
			rbTipCustom.setChecked(true);
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PayWithTip;			
			// A custom amount of 0 is confirmed as No Tip, any amount above 0 as with Tip.
			new POSAlertDialog(ConnectedReaderFragment.this, getLifecycle()).showDialog(getActivity(), "Pay "+totalAmtStr+(selectedTip > 0 ? " with Tip" : " with No Tip"), getString(R.string.lblPay), getString(R.string.lblCancel));
		}
	}
	
	@Override
	public void onDialogButtonClicked(boolean isYes) {
		if(isYes) {
			// Only the tip confirmation starts a payment, and it sends selectedTip as last set by
			// a tap or by onTipAdded.
			if(this.currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PayWithTip) {	
				try {
					((CardSwipePaymentActivity)this.getActivity()).onRequestPayment(selectedTip);
				} catch( ValidationException vex ) {
					// A rejected payment request shows its message in an OK dialog and keeps the
					// current selection.
					new POSAlertDialog().showOkDialog(this.getActivity(), vex.getMessage());
				}
			}
		}
		
		// Cleared after every answer, Pay or Cancel, so a later dialog cannot start a payment
		// until a new tip choice sets the action again.
		currentDialogAction = 0;
	}
}
